/*
 * Exercises the consumer facade type "Test", which answers requests from assets. The first test
 * logs in online, empties the ConsumerRequestRunner singleton by reflection, and rebuilds it while
 * the facade setting reads "Test". It then opens Home and an account, and pages through the
 * account's activity. The second test builds the facade directly, checks that each mapped request
 * path parses into data, and checks that any other path returns the failure result.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.belsavik.callback.ServiceResult;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.consumer.ConsumerServicesFacadeFactory;
import com.belsavik.consumer.ConsumerServicesFacadeFactory.ConsumerServicesFacadeType;
import com.belsavik.consumer.IConsumerServicesFacade;
import com.belsavik.mobilebenefits.activity.AccountDetailsActivity;
import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.adapter.ItemListAdapter;
import com.belsavik.resource.List;
import com.belsavik.resource.Screen;
import com.belsavik.session.ConsumerRequestRunner;

import org.junit.Test;

/** The offline facade (CommunicationConsumerServiceFacadeType Test) and the assets it serves. */
public class OfflineFacadeTest extends AppTest {
    /**
     * The base address that each request path below is appended to.
     */
    private static final String C = "https://localhost:8443/ConsumerService2/Service.svc";

    @Test
    public void withTheOfflineFacadeHomeAndAnAccountOpenFromTheAssets() throws Exception {
        HomeActivity online = login();
        // Nulling the static field before getInstance lets the call inside withSetting build a new
        // runner while the setting reads "Test", instead of returning the runner made during the
        // online login.
        setStatic(ConsumerRequestRunner.class, "instance", null);
        withSetting(R.string.CommunicationConsumerServiceFacadeType, "Test", () -> ConsumerRequestRunner.getInstance(online));

        shadowOf(online).clickMenuItem(R.id.action_home);
        HomeActivity home = shown(next(online, HomeActivity.class));
        ListView accounts = (ListView) home.findViewById(R.id.accountsList);
        // Row 1 of the accounts adapter is built directly and its amount text compared.
        assertEquals("$2,000.00", ((TextView) accounts.getAdapter().getView(1, null, accounts).findViewById(R.id.textView_Amount)).getText().toString());
        tap(accounts, "Account");
        AccountDetailsActivity details = shown(next(home, AccountDetailsActivity.class));
        assertTrue(texts(details).toString(), texts(details).contains("Health FSA 2011"));

        ListView activity = (ListView) details.findViewById(R.id.transactionsList);
        ItemListAdapter rows = (ItemListAdapter) activity.getAdapter();
        // firstVisible 0 with visible and total counts both equal to getCount puts the last row in
        // view; idling then requests another page. The count reaches 3 after the first round and 4
        // after the second.
        for (int count : new int[] {3, 4}) {
            rows.onScroll(activity, 0, rows.getCount(), rows.getCount());
            rows.onScrollStateChanged(activity, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            waitFor(() -> rows.getCount() == count);
        }
        // Row 3, which arrived with the second page, is the fourth activity line.
        assertEquals("Annual Election", ((TextView) rows.getView(3, null, activity).findViewById(R.id.LineName)).getText().toString());
    }

    @Test
    public void theOfflineFacadeParsesEachMappedAssetAndFailsAnyOtherRequest() {
        ConsumerLoginResult failed = new ConsumerLoginResult(false, "failed");
        ConsumerLoginResult success = new ConsumerLoginResult(true, null);
        // The failed and success results passed in are the objects that the assertions below
        // compare by identity.
        IConsumerServicesFacade facade = new ConsumerServicesFacadeFactory(null, null, null, failed, success, null, null, null, null)
                .getConsumerServicesFacade(ConsumerServicesFacadeType.Test);
        // Each request path is paired with the class it must parse into: List for activity pages,
        // Screen for everything else.
        Object[][] mapped = {
            {"/Accounts", Screen.class}, {"/AccountDetails/101", Screen.class}, {"/AccountDetails/102", Screen.class},
            {"/AccountDetails/103", Screen.class}, {"/AccountActivity/101?PageNumber=1&Count=10", List.class},
            {"/AccountActivity/101?PageNumber=2&Count=10", List.class}, {"/AccountActivity/102?PageNumber=1&Count=10", List.class},
            {"/ClaimDetails/EMP110315P0003412", Screen.class}, {"/ClaimDetails/EMP110315P0003413", Screen.class},
            {"/ContactInformation?ClientVersion=1.5", Screen.class}};
        for (Object[] entry : mapped) {
            ServiceResult<?> result = facade.getData((Class<?>) entry[1], Uri.parse(C + entry[0]));
            // The path is the assertion message, so a failure names the entry; each mapped path
            // must return the very success object given to the factory.
            assertSame((String) entry[0], success, result.loginResult);
            assertNotNull((String) entry[0], result.data);
        }

        // "/Expenses" has no mapping, so it returns the failed result by identity and no data.
        ServiceResult<Screen> other = facade.getData(Screen.class, Uri.parse(C + "/Expenses"));
        assertSame(failed, other.loginResult);
        assertNull(other.data);
    }
}
