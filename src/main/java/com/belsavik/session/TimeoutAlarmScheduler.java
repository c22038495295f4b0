/*
 * Schedules and cancels one-shot timeout alarms through AlarmManager, one per AlarmType, each
 * delivering a broadcast to its own receiver class. handleAlarm is the single public operation:
 * Set arms an alarm the configured number of minutes ahead on the elapsed-realtime clock, and
 * Cancel removes it. Durations are read once from string resources in the constructor, and a value
 * of zero or less disables Set for that type. getInstance keeps one shared scheduler, created from
 * the first context it receives.
 */
package com.belsavik.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.broadcastreceiver.ExternalAlarmBroadcastReceiver;
import com.belsavik.mobilebenefits.broadcastreceiver.InternalAlarmBroadcastReceiver;

public class TimeoutAlarmScheduler {
    private int internalTimeoutMinutes;
    private int externalTimeoutMinutes;

    private static TimeoutAlarmScheduler instance;

    private AlarmManager alarmManager;

    private Class<?> internalReceiverClass;
    private Class<?> externalReceiverClass;

    /**
     * Public, so an instance can also be built apart from the singleton; both duration resources
     * must parse as integers, or Integer.parseInt throws NumberFormatException.
     */
    public TimeoutAlarmScheduler(Context context) {
        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        internalTimeoutMinutes = Integer.parseInt(context.getString(R.string.InternalTimeoutDurationInMinutes));
        externalTimeoutMinutes = Integer.parseInt(context.getString(R.string.ExternalTimeoutDurationInMinutes));
        internalReceiverClass = InternalAlarmBroadcastReceiver.class;
        externalReceiverClass = ExternalAlarmBroadcastReceiver.class;
    }

    /**
     * Unknown throws IllegalArgumentException, as it also does in requestCodeFor and
     * receiverClassFor.
     */
    private int timeoutMinutesFor(AlarmType alarmType) {
        switch (alarmType) {
            case Internal:
                return internalTimeoutMinutes;
            case External:
                return externalTimeoutMinutes;
            default:
                throw new IllegalArgumentException();
        }
    }

    private boolean isTimeoutEnabled(AlarmType alarmType) {
        return 0 < timeoutMinutesFor(alarmType);
    }

    /**
     * For example, 15 minutes gives 15 × 60 × 1000 = 900000 ms.
     */
    private long minutesToMillis(int minutes) {
        return minutes * 60 * 1000;
    }

    private AlarmManager getAlarmManager() {
        return alarmManager;
    }

    public static TimeoutAlarmScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new TimeoutAlarmScheduler(context);
        }
        return instance;
    }

    /**
     * Distinct request codes keep the two types' PendingIntents apart, so cancelling one leaves
     * the other armed.
     */
    private int requestCodeFor(AlarmType type) {
        switch (type) {
            case Internal:
                return 0;

            case External:
                return 1;

            default:
                throw new IllegalArgumentException();
        }
    }

    private long timeoutMillisFor(AlarmType alarmType) {
        return minutesToMillis(timeoutMinutesFor(alarmType));
    }

    /**
     * Each call rebuilds the same receiver intent and request code, giving a PendingIntent that
     * AlarmManager treats as equal to the earlier one. This is how cancelTimeout finds the alarm
     * that scheduleTimeout set.
     */
    private PendingIntent createPendingIntent(AlarmType type, Context context) {

        Intent intent = createIntent(type, context);

        int requestCode = requestCodeFor(type);
        int flags = 0;

        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }

    private Class<?> receiverClassFor(AlarmType type) {
        switch (type) {
            case Internal:
                return internalReceiverClass;

            case External:
                return externalReceiverClass;

            default:
                throw new IllegalArgumentException();
        }
    }

    private Intent createIntent(AlarmType type, Context context) {
        Class<?> receiverClass = receiverClassFor(type);

        return new Intent(context, receiverClass);
    }

    private void scheduleAlarm(PendingIntent pendingIntent, long triggerDuration) {
        int alarmType = AlarmManager.ELAPSED_REALTIME_WAKEUP;

        // Elapsed realtime keeps counting through sleep and ignores wall-clock changes; the WAKEUP
        // type wakes the device when the alarm is due.
        long triggerAtMillis = SystemClock.elapsedRealtime() + triggerDuration;

        // Setting again with an equal PendingIntent replaces the earlier alarm, so repeated Set
        // calls push the deadline out instead of stacking alarms.
        getAlarmManager().set(alarmType, triggerAtMillis, pendingIntent);
    }

    private void cancelAlarm(PendingIntent pendingIntent) {
        getAlarmManager().cancel(pendingIntent);
    }

    private void scheduleTimeout(AlarmType type, Context context) {
        PendingIntent pendingIntent = createPendingIntent(type, context);

        long triggerDuration = timeoutMillisFor(type);

        scheduleAlarm(pendingIntent, triggerDuration);
    }

    private void cancelTimeout(AlarmType type, Context context) {
        PendingIntent pendingIntent = createPendingIntent(type, context);

        cancelAlarm(pendingIntent);
    }

    /**
     * Cancel runs whether or not the timeout is enabled; Set does nothing when the configured
     * minutes are zero or negative.
     */
    public void handleAlarm(AlarmAction action, AlarmType type, Context context) {
        if (AlarmAction.Set == action) {
            if (this.isTimeoutEnabled(type)) {
                this.scheduleTimeout(type, context);
            }
        }
        else if (AlarmAction.Cancel == action) {
            this.cancelTimeout(type, context);
        }
    }
}
