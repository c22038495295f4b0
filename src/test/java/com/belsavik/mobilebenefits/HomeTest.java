/*
 * Tests for Home after login, for the account details and claim screens under it, for the message
 * center and for the Home and Up menu items. firstAccount taps the first account row and returns
 * the details screen once shown. The tests read row views inflated straight from the adapters,
 * click buttons and menu items, and check which activity was started. Paging is driven by calling
 * the adapter's scroll callbacks directly, and recreation uses an ActivityController.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.mobilebenefits.activity.AccountDetailsActivity;
import com.belsavik.mobilebenefits.activity.ActivityScreen;
import com.belsavik.mobilebenefits.activity.ExpensesActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.HsaTransactionAccountsActivity;
import com.belsavik.mobilebenefits.activity.MessageCenterActivity;
import com.belsavik.mobilebenefits.activity.QuickViewActivity;
import com.belsavik.mobilebenefits.adapter.ItemListAdapter;
import com.belsavik.mobilebenefits.dialog.AccountPickerDialogFragment;
import com.belsavik.session.ServiceUris;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** Home, the account screens under it, the message center and the Home and Up menu items. */
public class HomeTest extends AppTest {

    /**
     * The view with the id must be a TextView inside the given row.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static AccountDetailsActivity firstAccount(HomeActivity home) throws Exception {
        tap((ListView) home.findViewById(R.id.accountsList), "Account");
        return shown(next(home, AccountDetailsActivity.class));
    }

    @Test
    public void homeListsTheAccountsUnderItsTitleWithItsButtonsAndTheReceiptBadge() throws Exception {
        HomeActivity home = login();

        ListView accounts = (ListView) home.findViewById(R.id.accountsList);
        // The default user has three accounts; the first row's name, amount and subname are
        // checked.
        assertEquals(3, accounts.getAdapter().getCount());
        View first = accounts.getAdapter().getView(0, null, accounts);
        assertEquals("Health FSA", text(first, R.id.textView_Name));
        assertEquals("$1,250.00", text(first, R.id.textView_Amount));
        assertEquals("Plan year 2024", text(first, R.id.textView_Subname));
        assertEquals("My Accounts", home.getSupportActionBar().getTitle());
        // All four buttons show for this user, including the HSA one that the nocards user lacks.
        for (int id : new int[] {R.id.expenses_button, R.id.quickview_button, R.id.request_payment_button, R.id.hsa_transaction_button}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // The message-center item is the second menu item, and its title carries a " - 2" suffix.
        assertEquals(home.getString(R.string.action_message_center) + " - 2", home.getMenu().getItem(1).getTitle());
        // The help URI is built on the test service's base address with the ClientVersion query.
        assertEquals("https://localhost:8443/ConsumerService2/Service.svc/ContactInformation?ClientVersion=1.5",
                ServiceUris.getInstance().getHelpUri().toString());

        // Each pair is a button id and the activity class its click must start, checked by the
        // class name of the started intent's component.
        Object[][] opens = {{R.id.expenses_button, ExpensesActivity.class}, {R.id.quickview_button, QuickViewActivity.class},
            {R.id.hsa_transaction_button, HsaTransactionAccountsActivity.class}};
        for (Object[] open : opens) {
            home.findViewById((Integer) open[0]).performClick();
            assertEquals(((Class<?>) open[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Request payment opens the account picker dialog and not an activity.
        home.findViewById(R.id.request_payment_button).performClick();
        assertTrue(dialog(home) instanceof AccountPickerDialogFragment);
    }

    @Test
    public void accountDetailsShowBalancesAndDatesAndPageThroughTheActivity() throws Exception {
        AccountDetailsActivity details = firstAccount(login());

        ArrayList<String> shown = texts(details);
        for (String text : new String[] {"Health FSA", "Available Balance", "$1,250.00", "12/31/2024", "03/31/2025", "ACCOUNT ACTIVITY", "Dr. Smith"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        final ListView activity = (ListView) details.findViewById(R.id.transactionsList);
        final ItemListAdapter rows = (ItemListAdapter) activity.getAdapter();
        // The activity list holds 11 rows before the next page is loaded.
        assertEquals(11, rows.getCount());
        // onScroll with the first row at 0 and every row visible reports the end of the list, and
        // the idle state then loads one more row, giving 12.
        rows.onScroll(activity, 0, rows.getCount(), rows.getCount());
        rows.onScrollStateChanged(activity, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        waitFor(() -> rows.getCount() == 12);
        assertEquals("Physical Therapy Plus", text(rows.getView(10, null, activity), R.id.LineName));
        // A second scroll to the end of the 12 rows leaves the count at 12, so no further page is
        // added.
        rows.onScroll(activity, 0, 12, 12);
        rows.onScrollStateChanged(activity, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(12, rows.getCount());
    }

    @Test
    public void recreatedAccountDetailsHoldOneFragmentBoundToTheScreen() throws Exception {
        HomeActivity home = login();
        tap((ListView) home.findViewById(R.id.accountsList), "Account");
        // The controller lets the test recreate the details screen as on a configuration change.
        ActivityController<AccountDetailsActivity> controller = started(home, AccountDetailsActivity.class);
        shown(controller.get());

        controller.recreate();
        AccountDetailsActivity again = shown(controller.get());
        int inContainer = 0;
        // getFragments may hold null entries, so they are skipped; counting instead of finding
        // catches a second fragment added in the container on recreation.
        for (Fragment fragment : again.getSupportFragmentManager().getFragments()) {
            inContainer += fragment != null && fragment.isAdded() && fragment.getId() == R.id.fragment_container ? 1 : 0;
        }
        assertEquals(1, inContainer);
        assertTrue(texts(again).contains("Health FSA"));
    }

    @Test
    public void aClaimFromTheActivityOpensAsAScreenWhoseMessageItemShowsItsDialog() throws Exception {
        AccountDetailsActivity details = firstAccount(login());
        ListView activity = (ListView) details.findViewById(R.id.transactionsList);
        // Row 1 of the account activity list is a claim, and clicking it opens the claim screen.
        activity.performItemClick(activity.getAdapter().getView(1, null, activity), 1, 1);

        ActivityScreen claim = shown(next(details, ActivityScreen.class));
        ArrayList<String> shown = texts(claim);
        for (String text : new String[] {"City Pharmacy", "Health FSA", "Claim", "Claim Number", "CLM1002"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // Tapping the receipt-required row opens a dialog that tells how to add a receipt.
        tap(list(claim), "ClaimReceiptRequired");
        assertTrue(texts(dialog(claim)).toString(), texts(dialog(claim)).contains("Tap Add a receipt to send a photo of the receipt for this claim."));
    }

    @Test
    public void messageCenterListsTheClaimsNeedingReceiptsAndOpensOne() throws Exception {
        HomeActivity home = login();
        shadowOf(home).clickMenuItem(R.id.action_message_center);
        MessageCenterActivity center = shown(next(home, MessageCenterActivity.class));

        ListView claims = (ListView) center.findViewById(R.id.claims_list);
        // The message center lists two claims that need receipts.
        assertEquals(2, claims.getAdapter().getCount());
        assertTrue(texts(center).toString(), texts(center).contains("City Pharmacy - $15.00"));
        claims.performItemClick(claims.getAdapter().getView(0, null, claims), 0, 0);

        assertTrue(texts(shown(next(center, ActivityScreen.class))).contains("CLM1002"));
    }

    @Test
    public void aUserWithoutClaimsDueOrHsaGetsNoHsaButtonAndTheNoClaimsText() throws Exception {
        // The nocards user gets no HSA button, and the message center shows its no-claims text.
        HomeActivity home = loginAs("nocards", PASSWORD);
        assertEquals(View.GONE, home.findViewById(R.id.hsa_transaction_button).getVisibility());
        shadowOf(home).clickMenuItem(R.id.action_message_center);
        MessageCenterActivity center = shown(next(home, MessageCenterActivity.class));

        assertTrue(texts(center).contains(center.getString(R.string.fragment_message_center_no_claims_require_receipts)));
    }

    @Test
    public void menuHomeReturnsToHomeAndUpFinishes() throws Exception {
        HomeActivity home = login();
        AccountDetailsActivity details = firstAccount(home);
        // android.R.id.home is the Up item, which finishes the details screen.
        shadowOf(details).clickMenuItem(android.R.id.home);
        assertTrue(details.isFinishing());

        details = firstAccount(home);
        // action_home starts Home, which shows the accounts again.
        shadowOf(details).clickMenuItem(R.id.action_home);
        assertTrue(texts(shown(next(details, HomeActivity.class))).contains("Health FSA"));
    }
}
