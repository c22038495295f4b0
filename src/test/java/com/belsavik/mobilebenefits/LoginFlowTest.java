/*
 * Covers the screens a login can lead to before Home, and the screens reached from the login menu.
 * loginNeedingScreen submits a chosen username with the shared password and expects a
 * PreLoginActivity. The callers pass "sq" and expect security questions, or "newpw" and expect the
 * change-password screen. The security-question test checks that an empty answer is stopped on the
 * device, that a real answer finishes with RESULT_OK, and that a fresh login for the same user
 * reaches Home. The menu tests check the contact intents and the settings contents.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.mobilebenefits.activity.PreLoginActivity;
import com.belsavik.resource.ScreenContent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Logins that pass through a screen of the service, and the screens before login. */
public class LoginFlowTest extends AppTest {

    /**
     * The next activity the Login starts must be a PreLoginActivity; the username passed in is
     * what decides which screen the test expects it to show.
     */
    private static PreLoginActivity loginNeedingScreen(String user) throws Exception {
        Login login = startLogin();
        type(login, R.id.Username, user);
        type(login, R.id.Password, PASSWORD);
        login.findViewById(R.id.Button).performClick();
        return shown(next(login, PreLoginActivity.class));
    }

    @Test
    public void securityQuestionsAnsweredDuringLoginReturnToLoginAndTheNextLoginGoesHome() throws Exception {
        PreLoginActivity questions = loginNeedingScreen("sq");
        assertEquals(ScreenContent.SecurityQuestionsOptions, questions.getScreen().getContent());

        choose(questions, "SecurityQuestionsOptionsEnhancedSecurityQuestionAndAnswer", 1);
        // An empty answer is refused on the device: the form stays (sending shows the loading view).
        submitForm(list(questions));
        // Running the main looper's pending tasks lets the validation message appear before the
        // text check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(questions).contains(questions.getString(R.string.OtherValidationErrorMessageNotSpecified)));
        assertFalse(questions.isFinishing());

        fill(list(questions), "SecurityQuestionsOptionsAnswer", "Civic");
        submitForm(list(questions));
        // Sending the answer is asynchronous, so the test polls until the activity finishes
        // instead of checking at once.
        waitFor(questions::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(questions).getResultCode());

        // A second login as "sq" reaches Home, which shows the answered questions are not asked
        // again.
        assertTrue(texts(loginAs("sq", PASSWORD)).contains("Health FSA"));
    }

    @Test
    public void changedLoginInformationLogsInAgainWithTheNewPassword() throws Exception {
        // The controller is kept, not just the activity, because changePasswordAndLogInAgain is
        // handed the controller of this same Login.
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        Login login = controller.get();
        type(login, R.id.Username, "newpw");
        type(login, R.id.Password, PASSWORD);
        login.findViewById(R.id.Button).performClick();
        PreLoginActivity change = shown(next(login, PreLoginActivity.class));
        assertTrue(texts(changePasswordAndLogInAgain(controller, change)).contains("Health FSA"));
    }

    @Test
    public void contactUsBeforeLoginDialsAndEmails() throws Exception {
        Login login = startLogin();
        shadowOf(login).clickMenuItem(R.id.action_prelogin_contact_us);
        PreLoginActivity contact = shown(next(login, PreLoginActivity.class));

        tap(list(contact), "CallCustomerService");
        // getNextStartedActivity takes the intent off the recorded queue, so the later call sees
        // only the e-mail intent and not this dial one.
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:18005551234"), dial.getData());

        tap(list(contact), "EmailCustomerService");
        Intent email = shadowOf(contact).getNextStartedActivity();
        // Before login the e-mail intent is checked only as a chooser; the logged-in Contact us
        // test unwraps it and checks the ACTION_SEND inside.
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
    }

    @Test
    public void settingsBeforeLoginShowTheVersionAndChangePasscodeOnlyWithATicket() throws Exception {
        Login login = startLogin();
        shadowOf(login).clickMenuItem(R.id.action_prelogin_settings);
        PreLoginActivity settings = shown(next(login, PreLoginActivity.class));

        // The shown texts double as the failure message, so a failing check prints what the screen
        // actually held.
        assertTrue(texts(settings).toString(), texts(settings).contains("1.5"));
        // Without a ticket, the settings screen before login must not offer the change-passcode
        // entry.
        assertTrue(texts(settings).toString(), !texts(settings).contains(settings.getString(R.string.ChangePasscode)));
    }
}
