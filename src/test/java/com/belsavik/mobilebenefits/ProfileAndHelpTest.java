/*
 * Tests the 1Me profile screen reached from Home's menu and the screens behind its buttons, plus
 * Contact us and Settings after login. oneMe opens the profile and idles the main looper before
 * the tests read it. The documents test shows the privacy policy as a screen and downloads the
 * agreement to a file that a chooser's view intent points at. The login-information test changes
 * the password and logs in again through the same Login controller. The last test walks from
 * Contact us to Settings and expects confirming a passcode change to start Login.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.ContactUsActivity;
import com.belsavik.mobilebenefits.activity.DebitCardsActivity;
import com.belsavik.mobilebenefits.activity.DocumentsActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.Login;
import com.belsavik.mobilebenefits.activity.LoginInfoActivity;
import com.belsavik.mobilebenefits.activity.OneMeActivity;
import com.belsavik.mobilebenefits.activity.SettingsActivity;
import com.belsavik.mobilebenefits.dialog.ChangePasscodeDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/** 1Me and the screens behind its buttons, and the Contact us and Settings menu items. */
public class ProfileAndHelpTest extends AppTest {

    /**
     * Instead of calling shown on the profile, this idles the main looper so queued work fills in
     * the screen before it is returned.
     */
    private static OneMeActivity oneMe(HomeActivity home) throws Exception {
        shadowOf(home).clickMenuItem(R.id.action_1me);
        OneMeActivity me = next(home, OneMeActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return me;
    }

    @Test
    public void oneMeShowsTheStoredNameAndLastLoginAndItsButtons() throws Exception {
        OneMeActivity me = oneMe(login());

        ArrayList<String> shown = texts(me);
        assertTrue(shown.toString(), shown.contains("Jane Doe"));
        // The last-login line must match as one whole text item.
        assertTrue(shown.toString(), shown.contains("Last login: 03/05/2024 10:12 AM from Mobile"));
        for (int id : new int[] {R.id.button_docs, R.id.button_debit_card, R.id.button_login_info}) {
            assertEquals(View.VISIBLE, me.findViewById(id).getVisibility());
        }
        me.findViewById(R.id.button_debit_card).performClick();
        assertEquals(DebitCardsActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void documentsOpenThePrivacyPolicyAsAScreenAndDownloadTheAgreement() throws Exception {
        OneMeActivity me = oneMe(login());
        me.findViewById(R.id.button_docs).performClick();
        DocumentsActivity docs = shown(next(me, DocumentsActivity.class));
        ListView list = (ListView) docs.findViewById(R.id.list);
        // The documents list holds exactly two entries: the privacy policy and the agreement
        // tapped below.
        assertEquals(2, list.getAdapter().getCount());

        tap(list, "ViewPrivacyPolicy");
        ActivityScreen policy = shown(next(docs, ActivityScreen.class));
        String shown = texts(policy).toString();
        assertTrue(shown, shown.contains("We keep your data private."));
        // Bullet items in the policy are rendered as a tab and a bullet character before the text.
        assertTrue(shown, shown.contains("\t\u2022 We never sell your data."));

        // Storage is reported as mounted before the agreement is requested, since the download is
        // later read back as a file on disk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(list, "ViewMobileAgreement");
        // The download finishes asynchronously, so waitFor polls until an intent has been started
        // and returns it.
        Intent chooser = waitFor(() -> shadowOf(docs).getNextStartedActivity());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The view intent's data path is read as a local file, and it must begin with the PDF
        // signature "%PDF".
        byte[] pdf = Files.readAllBytes(new File(view.getData().getPath()).toPath());
        assertEquals("%PDF", new String(pdf, 0, 4, "US-ASCII"));
    }

    @Test
    public void loginInformationChangesThePasswordAndLogsInAgainWithIt() throws Exception {
        // As in LoginFlowTest, the controller is kept because changePasswordAndLogInAgain logs in
        // again through this same Login.
        ActivityController<Login> controller = Robolectric.buildActivity(Login.class).setup();
        Login login = controller.get();
        type(login, R.id.Username, USER);
        type(login, R.id.Password, PASSWORD);
        login.findViewById(R.id.Button).performClick();
        OneMeActivity me = oneMe(shown(next(login, HomeActivity.class)));
        me.findViewById(R.id.button_login_info).performClick();
        LoginInfoActivity info = next(me, LoginInfoActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.change_user_pass_button).performClick();
        ActivityScreen change = shown(next(info, ActivityScreen.class));

        ListView form = list(change);
        EditText current = (EditText) row(form, "LoginInformationOptionsPasswordCurrent").findViewById(R.id.TextField);
        // The current-password field has the password input variation, so what is typed into it is
        // masked.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, current.getInputType());
        assertTrue(texts(changePasswordAndLogInAgain(controller, change)).contains("Health FSA"));
    }

    @Test
    public void contactUsDialsAndEmailsAndSettingsShowTheVersionAndChangePasscode() throws Exception {
        HomeActivity home = login();
        shadowOf(home).clickMenuItem(R.id.action_contact_us);
        ContactUsActivity contact = shown(next(home, ContactUsActivity.class));
        // The Contact us screen gets the ContactInformation request address as its intent data; it
        // is the same path the offline facade maps.
        assertEquals("https://localhost:8443/ConsumerService2/Service.svc/ContactInformation?ClientVersion=1.5",
                contact.getIntent().getData().toString());

        ListView items = (ListView) contact.findViewById(R.id.list);
        tap(items, "CallCustomerService");
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals(Uri.parse("tel:18005551234"), dial.getData());
        tap(items, "EmailCustomerService");
        // After login, the e-mail intent arrives wrapped in a chooser, and the ACTION_SEND inside
        // it carries the help address.
        Intent email = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {"help@localhost"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        shadowOf(contact).clickMenuItem(R.id.action_settings);
        SettingsActivity settings = shown(next(contact, SettingsActivity.class));
        assertTrue(texts(settings).toString(), texts(settings).contains("1.5"));
        settings.findViewById(R.id.change_passcode_button).performClick();
        DialogFragment ask = dialog(settings);
        assertTrue(ask instanceof ChangePasscodeDialog);
        ((AlertDialog) ask.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
