/*
 * Shared base for the app's activities. It returns to the login screen after logout or with a
 * message, and routes list items and workflows to screens by mapping each to a ViewType and then
 * to an activity class. It also forwards session timeout alarm requests to the scheduler after
 * writing a log line. Screens are launched for result with string extras that the launched
 * activity reads back through getFormExtra and getViewTypeExtra. It shows and dismisses one dialog
 * fragment under a single tag, and its credential checks expect the layout to hold Username and
 * Password fields.
 */
package com.belsavik.mobilebenefits.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.belsavik.session.ActivityIntents;
import com.belsavik.session.AlarmAction;
import com.belsavik.session.AlarmType;
import com.belsavik.session.LoginPreferences;
import com.belsavik.session.MenuController;
import com.belsavik.session.ScreenRouter;
import com.belsavik.session.ServiceUris;
import com.belsavik.session.TempFileManager;
import com.belsavik.session.TimeoutAlarmScheduler;
import com.belsavik.mobilebenefits.AppLog;
import com.belsavik.mobilebenefits.MobileBenefits;
import com.belsavik.mobilebenefits.R;
import com.belsavik.resource.ListItem;
import com.belsavik.resource.ViewType;
import com.belsavik.resource.Workflow;
import com.belsavik.resource.WorkflowContent;

import java.util.HashMap;

public abstract class BenefitsBaseActivity extends SherlockFragmentActivity {

    /**
     * Holds null until setMenu is called; startScreenActivity hands it to MenuController before
     * each launch.
     */
    private Menu menu;

    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * NEW_TASK lets a non-activity context start Login, and CLEAR_TOP finishes activities above an
     * existing Login in the task. The auto-logout toast is shown on every call.
     */
    public static void startLoginAfterLogout(Context context) {
        Intent intent = new Intent(context, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        Toast.makeText(context, context.getString(R.string.ToastAutoLogout), Toast.LENGTH_LONG).show();
    }

    /**
     * Clears the stored ticket before returning to Login. Credentials go on the intent only when
     * both are non-null, and the toast appears only for a non-empty message, so passing null for
     * all three just relaunches Login.
     */
    public static void startLoginWithMessage(Context context, String toastMessage, String username, String password) {
        LoginPreferences.getInstance().clearTicket();

        Intent intent = new Intent(context, Login.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (username != null && password != null) {
            intent.putExtra("com.pelrenia.activity.login.username", username);
            intent.putExtra("com.pelrenia.activity.login.password", password);
        }
        context.startActivity(intent);

        if(toastMessage != null && toastMessage.length() > 0) {
            Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The context and detail strings only feed the log line; the scheduler receives the action,
     * the type and the application.
     */
    private void scheduleTimeoutAlarm(String context, String detail, AlarmAction action, AlarmType type) {
        AppLog.logFormatted("Timeout", "%s %s Alarm; %s.%s", action, type, context, detail);
        TimeoutAlarmScheduler.getInstance(this).handleAlarm(action, type, this.getApplication());
    }

    private void scheduleExternalTimeoutAlarm(String context, String detail,
                                              AlarmAction action) {
        scheduleTimeoutAlarm(context, detail, action, AlarmType.External);
    }

    public void openScreen(Uri uri, String screenTitle, ViewType viewType) {
        openScreenWithExtras(uri, screenTitle, viewType, null);
    }

    /**
     * Stores the form and the view type's name under the keys that getFormExtra and
     * getViewTypeExtra read, so the name round-trips through ViewType.valueOf.
     */
    public void openScreenWithForm(Uri uri, String screenTitle, ViewType viewType, String form) {
        HashMap<String, String> extras = new HashMap<String, String>();
        extras.put("extras:form", form);
        extras.put("extras.viewType", viewType.name());

        openScreenWithExtras(uri, screenTitle, viewType, extras);
    }

    public void openScreenWithExtras(Uri uri, String screenTitle,
                                     ViewType viewType,
                                     HashMap<String, String> extras) {
        Class activityClass = ScreenRouter.activityClassFor(viewType);
        startScreenActivity(uri, screenTitle, activityClass, extras);
    }

    /**
     * Copies every map entry as a string extra, disables the current menu through MenuController,
     * and launches for result with request code 124, which comes back in onActivityResult.
     */
    protected void startScreenActivity(Uri uri, String screenTitle,
                                       Class<? extends BaseNonLoginActivity> activityClass,
                                       HashMap<String, String> extras) {
        Intent intent = ActivityIntents.createIntent(this, uri, screenTitle, activityClass);
        if (extras != null) {
            for (String key : extras.keySet()) {
                intent.putExtra(key, extras.get(key));
            }
        }

        MenuController.getInstance().disableMenu(getMenu());
        startActivityForResult(intent, 124);
    }

    public void setMenu(Menu newMenu) {
        menu = newMenu;
    }

    public void openListItem(ListItem listItem) {
        ViewType viewType = ScreenRouter.viewTypeForListItem(listItem.getContent());
        openScreen(listItem.getUri(), listItem.ScreenTitle, viewType);
    }

    /**
     * Both payment request contents open the FileClaim screen; any other workflow content leaves
     * viewType null and nothing opens.
     */
    protected void openWorkflow(Workflow workflow) {
        ViewType viewType = null;
        if(workflow.getContent() == WorkflowContent.RequestPayment){
            viewType = ViewType.FileClaim;
        }else if (workflow.getContent() == WorkflowContent.RequestPaymentByAccount) {
            viewType = ViewType.FileClaim;
        }

        if (viewType != null) {
            openScreen(workflow.getUri(), workflow.ScreenTitle, viewType);
        }
    }

    protected void scheduleExternalSet(String context, String detail) {
        scheduleExternalTimeoutAlarm(context, detail, AlarmAction.Set);
    }

    protected void scheduleInternalTimeoutAlarm(String context, String detail,
                                                AlarmAction action) {
        scheduleTimeoutAlarm(context, detail, action, AlarmType.Internal);
    }

    protected void scheduleExternalCancel(String context, String detail) {
        scheduleExternalTimeoutAlarm(context, detail, AlarmAction.Cancel);
    }

    protected void scheduleInternalSet(String context, String detail) {
        scheduleInternalTimeoutAlarm(context, detail, AlarmAction.Set);
    }

    protected void scheduleInternalCancel(String context, String detail) {
        scheduleInternalTimeoutAlarm(context, detail, AlarmAction.Cancel);
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * Looks up the fragment under the same "Dialog" tag that showDialogFragment uses.
     * commitAllowingStateLoss lets the removal run even after state has been saved, and any
     * exception is only printed.
     */
    public void dismissDialogFragment() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag("Dialog");
        if (dialog != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction().remove(dialog);
            try {
                ft.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public MobileBenefits getMobileBenefits() {
        return (MobileBenefits) this.getApplication();
    }

    /**
     * Needs a view with id Username in the current layout, because that view's window token is
     * used to hide the keyboard.
     */
    protected void hideKeyboard() {
        getInputMethodManager().hideSoftInputFromWindow(findViewById(R.id.Username).getWindowToken(), 0);
    }

    /**
     * True when either field has text, while areCredentialsFilled needs both: a username of "a"
     * with an empty password gives true here and false there.
     */
    protected boolean isAnyCredentialEntered() {
        return !isUsernameEmpty() || !isPasswordEmpty();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getBundle("android:savedDialogs") != null) {
            savedInstanceState.remove("android:savedDialogs");
        }
    }

    protected boolean areCredentialsFilled() {
        return !isUsernameEmpty() && !isPasswordEmpty();
    }

    /**
     * Only the length is checked, so a field holding just spaces counts as not empty.
     */
    protected boolean isUsernameEmpty() {
        EditText usernameEditText = (EditText) findViewById(R.id.Username);
        return usernameEditText.getText().length() == 0;
    }

    protected boolean isPasswordEmpty() {
        EditText passwordEditText = (EditText) findViewById(R.id.Password);
        return passwordEditText.getText().length() == 0;
    }

    public String getFormExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras == null || !extras.containsKey("extras:form")) {
            return null;
        }
        return extras.getString("extras:form");
    }

    /**
     * Dismisses any dialog under the shared tag first, so at most one dialog shown through these
     * two methods is present; failures from show are printed and ignored.
     */
    public void showDialogFragment(DialogFragment dialogFragment) {
        dismissDialogFragment();
        try {
            dialogFragment.show(getSupportFragmentManager(), "Dialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(CharSequence text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns null when there are no extras or no such key; otherwise ViewType.valueOf throws
     * IllegalArgumentException if the stored string is not a constant name.
     */
    public ViewType getViewTypeExtra() {
        Bundle extras = getIntent().getExtras();
        if (extras == null || !extras.containsKey("extras.viewType")) {
            return null;
        }
        return ViewType.valueOf(extras.getString("extras.viewType"));
    }

    /**
     * setFlags replaces every flag createIntent set with CLEAR_TOP alone, so activities above an
     * existing HomeActivity are finished. All temp files are deleted after the start call.
     */
    public void goHome() {
        Intent intent = ActivityIntents.createIntent(this, ServiceUris.getInstance().buildAccountsUri(), null, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        TempFileManager.getInstance(this).deleteAllTempFiles();
    }
}
