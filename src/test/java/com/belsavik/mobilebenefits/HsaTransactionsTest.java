/*
 * Tests for HSA distributions and contributions, starting at Home's HSA button. The accounts
 * screen has a distribution tab and a contribution tab; choosing a from-account updates the error
 * text and the Next button. Next opens the form screen, which first starts a security question;
 * elevatedForm answers it and returns its result so that the form reloads. The form is then
 * submitted to the disclaimers screen, agree scrolls those to the end and submits, and Home shows
 * the new balance.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.HsaTransactionAccountsActivity;
import com.belsavik.mobilebenefits.activity.HsaTransactionDisclaimerActivity;
import com.belsavik.resource.ScreenContent;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class HsaTransactionsTest extends AppTest {
    /**
     * The row key of the answer field on the security-question screen.
     */
    private static final String ANSWER = "ElevatePermissionsOptionsEnhancedSecurityQuestionAndAnswer";

    private static HsaTransactionAccountsActivity accounts(HomeActivity home) throws Exception {
        home.findViewById(R.id.hsa_transaction_button).performClick();
        HsaTransactionAccountsActivity accounts = next(home, HsaTransactionAccountsActivity.class);
        // The accounts load asynchronously, and the screen is ready only once the loading label is
        // GONE.
        waitFor(() -> accounts.findViewById(R.id.textView_loading).getVisibility() == View.GONE);
        return accounts;
    }

    /** The view's text while it shows, else null. */
    private static String text(Activity activity, int id) {
        TextView view = (TextView) activity.findViewById(id);
        // A hidden view gives null, so assertNull checks that the error message is not shown.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    private static void chooseContributionFrom(HsaTransactionAccountsActivity accounts, int at) throws Exception {
        ((TabHost) accounts.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ((Spinner) accounts.findViewById(R.id.spinner_from_contribution_account)).setSelection(at);
        // Idling runs the selection's listener, which updates the error text and the Next button
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps Next; the form's service asks for the security question first, which is answered; the form shows. */
    private static ActivityScreen elevatedForm(HsaTransactionAccountsActivity accounts) throws Exception {
        accounts.findViewById(R.id.Button).performClick();
        ActivityScreen form = next(accounts, ActivityScreen.class);
        // The form screen starts the security screen itself, so it is taken as the form's next
        // started activity.
        ActivityScreen security = shown(next(form, ActivityScreen.class));
        assertEquals(ScreenContent.ElevatePermissionsOptions, security.getScreen().getContent());
        // Civic is the accepted answer; another test shows Corolla being rejected.
        fill(list(security), ANSWER, "Civic");
        submitForm(list(security));
        waitFor(security::isFinishing);
        // Handing the security result back to the form makes it reload with the raised
        // permissions.
        returnResult(security, form);
        return shown(form);
    }

    private static HsaTransactionDisclaimerActivity disclaimers(ActivityScreen form) throws Exception {
        submitForm(list(form));
        HsaTransactionDisclaimerActivity disclaimers = next(form, HsaTransactionDisclaimerActivity.class);
        // The user-input layout shows once the disclaimers have loaded.
        waitFor(() -> disclaimers.findViewById(R.id.layout_user_input).getVisibility() == View.VISIBLE);
        return disclaimers;
    }

    /** Scrolls the disclaimers to their end, submits, and returns Home as it shows afterwards. */
    private static HomeActivity agree(HsaTransactionDisclaimerActivity disclaimers) throws Exception {
        ListView terms = (ListView) disclaimers.findViewById(R.id.listView_disclaimers);
        // The list moves 40 px a step for at most 50 steps, 2000 px, and stops once it can no
        // longer scroll down; the bound ends the loop on a list that never reports its end.
        for (int i = 0; i < 50 && terms.canScrollVertically(1); i++) {
            terms.scrollListBy(40);
            // Each step is idled so that the list registers having reached its end before Submit
            // is tapped.
            shadowOf(Looper.getMainLooper()).idle();
        }
        disclaimers.findViewById(R.id.submit_button).performClick();
        // A successful submit starts Home.
        return shown(next(disclaimers, HomeActivity.class));
    }

    /** The texts of every account row on Home, shown or scrolled off. */
    private static ArrayList<String> balances(HomeActivity home) {
        ListView accounts = (ListView) home.findViewById(R.id.accountsList);
        ArrayList<String> out = new ArrayList<String>();
        // Every row is inflated with a null convertView, so texts of rows scrolled off screen are
        // collected too.
        for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
            collect(accounts.getAdapter().getView(i, null, accounts), out);
        }
        return out;
    }

    @Test
    public void theAccountsScreenOffersBothTabsAndNextOpensTheFormForTheChosenAccounts() throws Exception {
        HsaTransactionAccountsActivity accounts = accounts(login());
        assertEquals(View.VISIBLE, ((TabHost) accounts.findViewById(android.R.id.tabhost)).getTabWidget().getVisibility());
        assertEquals("Health Savings Account", text(accounts, R.id.textView_from_distribution_account));
        // The to-account spinner starts on Savings ...9876.
        assertEquals("Savings ...9876", ((Spinner) accounts.findViewById(R.id.spinner_to_distribution_account)).getSelectedItem().toString());
        assertEquals("Choose the account to pay into, then tap Next.", text(accounts, R.id.textView_confirmation_message));
        assertTrue(accounts.findViewById(R.id.Button).isEnabled());

        // From-account index 1 cannot contribute, so the error shows and Next is disabled; index 0
        // clears both.
        chooseContributionFrom(accounts, 1);
        assertEquals("Contributions can't be made from this account.", text(accounts, R.id.textView_error_message));
        assertFalse(accounts.findViewById(R.id.Button).isEnabled());
        chooseContributionFrom(accounts, 0);
        assertNull(text(accounts, R.id.textView_error_message));
        assertTrue(accounts.findViewById(R.id.Button).isEnabled());

        accounts.findViewById(R.id.Button).performClick();
        // With the contribution tab chosen, Next opens the contribution options URI for bank
        // account BANK1 and HSA 103.
        assertEquals(Uri.parse("https://localhost:8443/ConsumerService2/Service.svc/HsaContributionOptions/Bank/BANK1/HSA/103"),
                next(accounts, ActivityScreen.class).getIntent().getData());
    }

    @Test
    public void whenNoTransactionIsAllowedTheTabsAreHiddenAndTheReasonShownWithoutNext() throws Exception {
        HsaTransactionAccountsActivity accounts = accounts(loginAs("hsaoff", PASSWORD));
        TabHost tabs = (TabHost) accounts.findViewById(android.R.id.tabhost);
        // The hsaoff user sees no tabs and stays on tab 1, with the reason shown and Next
        // disabled.
        assertEquals(View.GONE, tabs.getTabWidget().getVisibility());
        assertEquals(1, tabs.getCurrentTab());
        assertEquals("Contributions are not available for this HSA.", text(accounts, R.id.textView_error_message));
        assertFalse(accounts.findViewById(R.id.Button).isEnabled());
    }

    /** A short screen, so that the disclaimers must be scrolled before Submit works. */
    @Test
    @Config(qualifiers = "w320dp-h240dp")
    public void aDistributionIsSubmittedOnlyAfterTheDisclaimersWereReadAndMovesTheHsaBalance() throws Exception {
        ActivityScreen form = elevatedForm(accounts(login()));
        assertEquals(ScreenContent.HsaDistributionOptions, form.getScreen().getContent());
        fill(list(form), "HsaDistributionOptionsDetailsAmount", "100.00");
        HsaTransactionDisclaimerActivity disclaimers = disclaimers(form);
        // Submitting before scrolling shows the reminder toast and starts nothing.
        disclaimers.findViewById(R.id.submit_button).performClick();
        assertEquals(disclaimers.getString(R.string.fragment_hsa_transaction_disclaimer_reminder), ShadowToast.getTextOfLatestToast());

        HomeActivity home = agree(disclaimers);
        assertEquals("Your distribution of $100.00 from Health Savings Account to Savings ...9876 was submitted.",
                ShadowToast.getTextOfLatestToast());
        assertTrue(balances(home).toString(), balances(home).contains("$3,300.12"));
    }

    @Test
    public void aContributionFromTheChosenBankAccountRaisesTheHsaBalance() throws Exception {
        HsaTransactionAccountsActivity accounts = accounts(login());
        chooseContributionFrom(accounts, 0);
        ActivityScreen form = elevatedForm(accounts);
        assertEquals(ScreenContent.HsaContributionOptions, form.getScreen().getContent());
        // Tax year index 1 is chosen before the amount is entered.
        choose(form, "HsaContributionOptionsDetailsTaxYear", 1);
        fill(list(form), "HsaContributionOptionsDetailsAmount", "250.00");

        HomeActivity home = agree(disclaimers(form));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Your contribution of $250.00 from Checking ...1234"));
        assertTrue(balances(home).toString(), balances(home).contains("$3,650.12"));
    }

    @Test
    public void aWrongSecurityAnswerShowsItsDialogAndTheRightOneElevatesAndReloadsTheForm() throws Exception {
        HsaTransactionAccountsActivity accounts = accounts(login());
        accounts.findViewById(R.id.Button).performClick();
        ActivityScreen form = next(accounts, ActivityScreen.class);
        ActivityScreen security = shown(next(form, ActivityScreen.class));
        // The security screen's URI names the permission needed for HSA transactions.
        assertEquals(Uri.parse("https://localhost:8443/IdpService/Service.svc/ElevatePermissionsService/"
                + "ElevatePermissionsOptions/HSATransactionPermissionsRequired"), security.getIntent().getData());
        fill(list(security), ANSWER, "Corolla");
        submitForm(list(security));
        AlertDialog wrong = (AlertDialog) dialog(security).getDialog();
        assertTrue(texts(dialog(security)).contains("That answer is not correct. Please try again."));
        // The wrong-answer dialog cannot be cancelled; its positive button dismisses it and the
        // security screen stays open for another try.
        assertFalse(shadowOf(wrong).isCancelable());
        wrong.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(security.isFinishing());

        fill(list(security), ANSWER, "Civic");
        submitForm(list(security));
        waitFor(security::isFinishing);
        returnResult(security, form);
        // With permissions raised, the reloaded form is the distribution form, the default tab.
        assertEquals(ScreenContent.HsaDistributionOptions, shown(form).getScreen().getContent());
    }
}
