/*
 * Drives each session-ending path from a logged-in home screen, then checks what follows: which
 * activity is started next, the latest toast, the stored credentials and the temp file. The fire
 * helper reads the alarms held by Robolectric's shadow AlarmManager and sends the first one whose
 * PendingIntent names the given receiver class. It then idles the main looper so the work the
 * broadcast queued has run before the test asserts.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.mobilebenefits.broadcastreceiver.ExternalAlarmBroadcastReceiver;
import com.belsavik.mobilebenefits.broadcastreceiver.InternalAlarmBroadcastReceiver;
import com.belsavik.session.CredentialManager;
import com.belsavik.session.ServiceUris;
import com.belsavik.session.TempFileManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Logout and the two session timeout alarms. */
public class SessionTest extends AppTest {

    /** Fires the alarm TimeoutAlarmScheduler set for the receiver, as the system would when it is due. */
    private static void fire(Class<?> receiver) throws Exception {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Alarms are matched by the class name in the saved intent's component. Only the first
        // match is sent; if none matches, the helper throws an AssertionError naming the receiver.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            PendingIntent operation = alarm.operation;
            if (shadowOf(operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                operation.send();
                // Without idling the main looper, work queued by the broadcast would still be
                // pending when fire returns, and the assertions that follow would see the state
                // from before the alarm.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no alarm set for " + receiver.getName());
    }

    private static String nextStarted(Application app) {
        // getNextStartedActivity removes the intent it returns, so a second call sees the activity
        // started after it. When nothing was started it returns null, and getComponent then
        // throws.
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void logoutOpensLoginOverTheClosedScreensAndDropsCredentialsAndTempFiles() throws Exception {
        HomeActivity home = login();
        // The temp file is given three bytes so it surely exists before logout; the exists check
        // after the menu click then shows that logout removed it.
        File temp = TempFileManager.getInstance(home).resetTempFile();
        Files.write(temp.toPath(), new byte[] {1, 2, 3});

        shadowOf(home).clickMenuItem(R.id.action_logout);

        // The next started intent must name Login and carry both NEW_TASK and CLEAR_TOP. The mask
        // lets any other flags on the intent pass.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(Login.class.getName(), started.getComponent().getClassName());
        // The task's Login comes back to the top and closes Home and every screen above it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertFalse(temp.exists());
        // The check covers each support service, looking up the credential stored under that
        // service URI followed by /Accounts. Every one must now be null.
        for (Uri service : ServiceUris.getInstance().getSupportUris()) {
            assertNull(service.toString(), CredentialManager.getInstance().getCredential(service + "/Accounts"));
        }
    }

    @Test
    public void theIdleAlarmLogsOutToLoginWithTheToast() throws Exception {
        HomeActivity home = login();

        // This alarm is sent while home is still resumed. The test then expects Login, the
        // auto-logout toast and no accounts credential.
        fire(InternalAlarmBroadcastReceiver.class);

        assertEquals(Login.class.getName(), nextStarted(home.getApplication()));
        assertEquals(home.getString(R.string.ToastAutoLogout), ShadowToast.getTextOfLatestToast());
        assertNull(CredentialManager.getInstance().getCredential(ServiceUris.getInstance().buildAccountsUri().toString()));
    }

    @Test
    public void theBackgroundAlarmSendsTheNextResumeToLogin() throws Exception {
        HomeActivity home = login();
        // Home is paused before the alarm fires and resumed only after it. The null check that
        // follows shows the alarm by itself starts no activity; Login must appear only once home
        // resumes.
        new Instrumentation().callActivityOnPause(home);

        fire(ExternalAlarmBroadcastReceiver.class);
        assertNull(shadowOf(home.getApplication()).getNextStartedActivity());
        new Instrumentation().callActivityOnResume(home);

        assertEquals(Login.class.getName(), nextStarted(home.getApplication()));
    }
}
