/*
 * Tests the username-and-password login and the ticket-and-passcode login selected with the
 * "TicketPin" credential type. Most tests start a fresh Login, type into its fields and press the
 * button. The passcode tests first run setUpPasscode, which logs in, creates a passcode with one
 * deliberate mismatch, and reaches Home; after that, LoginPreferences reports a stored ticket and
 * later starts open on the passcode pad. The lockout and forgotten-passcode tests check that
 * ticket state. The rooted-device test sets up RootDetector before Login is created and expects
 * the form never to appear.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialogFragment;
import com.belsavik.mobilebenefits.dialog.RootedDeviceErrorDialog;
import com.belsavik.session.LoginPreferences;
import com.belsavik.session.RootDetector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

public class LoginTest extends AppTest {

    /**
     * Returns the Login right after the click without waiting for anything; callers inspect
     * dialogs or started activities themselves.
     */
    private static Login submit(String user, String password) {
        Login login = startLogin();
        type(login, R.id.Username, user);
        type(login, R.id.Password, password);
        login.findViewById(R.id.Button).performClick();
        return login;
    }

    @Test
    public void wrongPasswordShowsTheServiceMessageThenTheFormWorksAgain() throws Exception {
        Login login = submit(USER, "wrong");

        DialogFragment error = dialog(login);
        assertTrue(error instanceof LoginErrorDialogFragment);
        assertTrue(texts(error).toString(), texts(error).toString().contains("incorrect"));
        // The error dialog cannot be cancelled, so the positive button pressed next is the only
        // way it closes.
        assertFalse(shadowOf(error.getDialog()).isCancelable());
        error.getDialog().findViewById(R.id.positive_button).performClick();
        // Idling the main looper lets the dismissal finish before the fields are typed into again.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        type(login, R.id.Username, USER);
        type(login, R.id.Password, PASSWORD);
        login.findViewById(R.id.Button).performClick();
        assertNotNull(shown(next(login, HomeActivity.class)).getScreen());
    }

    @Test
    public void emptyFieldsGetTheServiceRefusal() throws Exception {
        Login login = submit("", "");

        // Empty fields are still sent, and the refusal arrives as the same error dialog as a wrong
        // password, with no activity started.
        assertTrue(dialog(login) instanceof LoginErrorDialogFragment);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void legacyLoginOpensHomeWithBasicOnConsumerRequests() throws Exception {
        useCredentialType("UsernamePasswordLegacy");

        HomeActivity home = login();

        assertTrue(texts(home).contains("Health FSA"));
    }

    @Test
    public void rememberedUsernameIsFilledInOnTheNextStartAndClearedWhenUnchecked() throws Exception {
        Login login = startLogin();
        CheckBox remember = (CheckBox) login.findViewById(R.id.checkbox);
        assertEquals(View.VISIBLE, remember.getVisibility());
        // Checking the box before the login is what makes the username come back on the next
        // start.
        remember.setChecked(true);
        type(login, R.id.Username, USER);
        type(login, R.id.Password, PASSWORD);
        login.findViewById(R.id.Button).performClick();
        // next is called only so the login runs through to Home; its result is not checked here.
        next(login, HomeActivity.class);

        Login again = startLogin();
        // The second start shows USER already filled in, which is why only the password is typed
        // before logging in again.
        assertEquals(USER, ((EditText) again.findViewById(R.id.Username)).getText().toString());
        ((CheckBox) again.findViewById(R.id.checkbox)).setChecked(false);
        type(again, R.id.Password, PASSWORD);
        again.findViewById(R.id.Button).performClick();
        next(again, HomeActivity.class);

        // That second login ran with the box unchecked, so a third start shows an empty username
        // field.
        assertEquals("", ((EditText) startLogin().findViewById(R.id.Username)).getText().toString());
    }

    @Test
    public void editingTheUsernameArmsTheLoginTimeout() {
        Login login = startLogin();
        AlarmManager alarms = (AlarmManager) login.getSystemService(Context.ALARM_SERVICE);
        // No alarm is scheduled before any typing, so the alarm seen after typing one character
        // ("j") comes from editing the username.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        type(login, R.id.Username, "j");

        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /** The first-time ticket and passcode setup, up to Home. */
    private static void setUpPasscode(String passcode) throws Exception {
        Login login = startLogin();
        View button = login.findViewById(R.id.Button);
        // The button stays disabled until both fields have text: still off with only the username,
        // on once the password is typed.
        assertFalse(button.isEnabled());
        type(login, R.id.Username, USER);
        assertFalse(button.isEnabled());
        type(login, R.id.Password, PASSWORD);
        assertTrue(button.isEnabled());
        button.performClick();

        // The passcode pad appears only after the login round trip, so the test waits for its
        // first digit field to exist.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.findViewById(R.id.PasscodeText1) != null;
            }
        });
        // Setup needs two matching entries. Entering "0000" as the confirmation causes a mismatch,
        // which shows the mismatch message, and two further entries of the same passcode then
        // complete the setup.
        keys(login, passcode);
        keys(login, "0000");
        TextView message = (TextView) login.findViewById(R.id.ForgotPasscodeOrMismatch);
        assertEquals(login.getString(R.string.PasscodeMismatch), message.getText().toString());
        keys(login, passcode);
        keys(login, passcode);
        shown(next(login, HomeActivity.class));
    }

    @Test
    public void ticketPinSetupCreatesAPasscodeThatLogsInOnReturn() throws Exception {
        useCredentialType("TicketPin");
        setUpPasscode("1234");
        // After setup, a ticket is stored in LoginPreferences, and the tests below rely on it.
        assertTrue(LoginPreferences.initialize(RuntimeEnvironment.getApplication()).hasTicket());

        Login login = startLogin();
        // With a ticket stored, the next start opens straight on the passcode pad, and one correct
        // four-digit entry reaches Home.
        assertNotNull(login.findViewById(R.id.PasscodeText1));
        keys(login, "1234");

        assertTrue(texts(shown(next(login, HomeActivity.class))).contains("Health FSA"));
    }

    @Test
    public void deleteCancelAndBackStepThroughThePasscodeStages() throws Exception {
        useCredentialType("TicketPin");
        final Login login = startLogin();
        type(login, R.id.Username, USER);
        type(login, R.id.Password, PASSWORD);
        login.findViewById(R.id.Button).performClick();
        waitFor(() -> login.findViewById(R.id.PasscodeText1) != null);
        TextView stage = (TextView) login.findViewById(R.id.PasscodeListSeparator);

        // Delete removes the last of "123", so "4" leaves three digits and the stage is still
        // create; "5" makes the fourth digit and moves to the re-enter stage.
        keys(login, "123");
        login.findViewById(R.id.ButtonDelete).performClick();
        keys(login, "4");
        assertEquals(login.getString(R.string.CreatePasscodeListSeparatorTitle), stage.getText().toString());
        keys(login, "5");
        // The stage label is looked up again after each stage change, not reused from the earlier
        // reference.
        stage = (TextView) login.findViewById(R.id.PasscodeListSeparator);
        assertEquals(login.getString(R.string.ReEnterPasscodeListSeparatorTitle), stage.getText().toString());

        // Cancel in the re-enter stage goes back to create, and back from there returns to the
        // username form.
        login.findViewById(R.id.ButtonCancel).performClick();
        stage = (TextView) login.findViewById(R.id.PasscodeListSeparator);
        assertEquals(login.getString(R.string.CreatePasscodeListSeparatorTitle), stage.getText().toString());
        login.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertNotNull(login.findViewById(R.id.Username));
    }

    @Test
    public void wrongPasscodesShowTheErrorAndALockoutReturnsToSetup() throws Exception {
        useCredentialType("TicketPin");
        setUpPasscode("1234");

        Login login = startLogin();
        // Three wrong passcodes in all: one here and two in the loop. The first error dialog
        // carries more than one text.
        keys(login, "9999");
        DialogFragment error = dialog(login);
        assertTrue(texts(error).toString(), texts(error).size() > 1);
        error.getDialog().findViewById(R.id.positive_button).performClick();
        // Each round idles the looper so the previous dialog's dismissal has finished before the
        // next entry.
        for (int i = 0; i < 2; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            keys(login, "9999");
            error = dialog(login);
            error.getDialog().findViewById(R.id.positive_button).performClick();
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // After the third failure, the ticket is gone and the username form is back, so the next
        // login starts setup again.
        assertFalse(LoginPreferences.initialize(login).hasTicket());
        assertNotNull(login.findViewById(R.id.Username));
    }

    @Test
    public void forgotPasscodeYesClearsTheTicketAndNoKeepsIt() throws Exception {
        useCredentialType("TicketPin");
        setUpPasscode("1234");

        Login login = startLogin();
        // The forgot-passcode control shares its view with the mismatch message; clicking it opens
        // a yes/no dialog.
        login.findViewById(R.id.ForgotPasscodeOrMismatch).performClick();
        android.app.AlertDialog ask = (android.app.AlertDialog) dialog(login).getDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The negative answer keeps the ticket, so the same control can be clicked again for the
        // positive case.
        assertTrue(LoginPreferences.initialize(login).hasTicket());

        login.findViewById(R.id.ForgotPasscodeOrMismatch).performClick();
        ask = (android.app.AlertDialog) dialog(login).getDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(LoginPreferences.initialize(login).hasTicket());
        // The positive answer clears the ticket and starts a new Login that shows the username
        // form.
        assertNotNull(next(login, Login.class).findViewById(R.id.Username));
    }

    @Test
    public void rootedDeviceGetsOnlyTheRefusal() throws Exception {
        // RootDetector is set up from a context whose ShouldAllowRootedDevices setting reads
        // "false", before the Login below is created.
        RootDetector.getInstance(settingContext(R.string.ShouldAllowRootedDevices, "false"));

        Login login = startLogin();

        DialogFragment refusal = dialog(login);
        assertTrue(refusal instanceof RootedDeviceErrorDialog);
        assertFalse(shadowOf(refusal.getDialog()).isCancelable());
        // Only the non-cancellable refusal is shown; the username field is never built.
        assertNull(login.findViewById(R.id.Username));
    }
}
