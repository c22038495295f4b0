/*
 * Checks the quick view screen reached from the home screen's quick view button for a logged-in
 * user. The quickView helper taps that button, takes the QuickViewActivity that opens and waits
 * until its loading text is gone, so each test starts on a screen that has finished loading. One
 * test checks the pager's three titled pages and the HTML loaded into their web views. Another
 * rebuilds the activity and counts the chart fragments it gets back. The last checks that the
 * newhire login sees the no-views text in place of the pager.
 */
package com.belsavik.mobilebenefits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.belsavik.mobilebenefits.activity.HomeActivity;
import com.belsavik.mobilebenefits.activity.QuickViewActivity;
import com.belsavik.mobilebenefits.fragment.HtmlFragment;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

public class QuickViewTest extends AppTest {

    /**
     * The caller must already be logged in on home. The method returns only after the loading text
     * is GONE, so callers' assertions never run against a screen that is still loading.
     */
    private static QuickViewActivity quickView(HomeActivity home) throws Exception {
        home.findViewById(R.id.quickview_button).performClick();
        QuickViewActivity quick = next(home, QuickViewActivity.class);
        waitFor(() -> quick.findViewById(R.id.textView_loading).getVisibility() == View.GONE);
        return quick;
    }

    @Test
    public void eachChartIsAPageWithItsTitleAndItsHtmlUsesTheBundledScripts() throws Exception {
        QuickViewActivity quick = quickView(login());
        ViewPager pager = (ViewPager) quick.findViewById(R.id.vp_quickview);
        PagerAdapter pages = pager.getAdapter();
        // The order of titles is part of the check. The two spending pages share a title, so the
        // titles alone cannot tell those two pages apart.
        assertEquals(3, pages.getCount());
        assertEquals(Arrays.asList("Balances by account", "Plan year spending", "Plan year spending"),
                Arrays.asList(pages.getPageTitle(0), pages.getPageTitle(1), pages.getPageTitle(2)));
        assertTrue(texts(quick).toString(), texts(quick).contains("Balances by account"));

        // Only pages the pager has created as children are inspected, and a child with no webview
        // view is skipped rather than failing the test.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i).findViewById(R.id.webview);
            if (page != null) {
                ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) page).getLastLoadDataWithBaseURL();
                // Both script tags must appear next to each other and in this order, jQuery before
                // Highcharts, with the asset folder as the base URL.
                assertEquals("file:///android_asset/", loaded.baseUrl);
                assertTrue(loaded.data, loaded.data.contains("<script src=\"file:///android_asset/jquery.min.js\"></script>"
                        + "<script src=\"file:///android_asset/highcharts.js\"></script>"));
            }
        }
        // AssetManager.open throws IOException for a missing asset, so these two calls fail the
        // test unless both script files are packaged; each stream is closed at once.
        quick.getAssets().open("highcharts.js").close();
        quick.getAssets().open("jquery.min.js").close();
    }

    @Test
    public void aRecreatedQuickViewKeepsEachChartsHtml() throws Exception {
        HomeActivity home = login();
        home.findViewById(R.id.quickview_button).performClick();
        // This test uses the activity controller rather than the quickView helper because it needs
        // the controller to call recreate later.
        ActivityController<QuickViewActivity> controller = started(home, QuickViewActivity.class);
        waitFor(() -> controller.get().findViewById(R.id.textView_loading).getVisibility() == View.GONE);

        // After recreate, controller.get() returns the new activity instance, so the loop reads
        // fragments restored into it, not the ones from before.
        controller.recreate();
        int pages = 0;
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            // Only HtmlFragment instances are counted and checked. Any other fragment in the
            // manager's list is ignored.
            if (page instanceof HtmlFragment) {
                WebView chart = (WebView) page.getView().findViewById(R.id.webview);
                assertTrue(shadowOf(chart).getLastLoadDataWithBaseURL().data.contains("highcharts.js"));
                pages++;
            }
        }
        // A count of three shows that none of the chart fragments was lost across the rebuild.
        assertEquals(3, pages);
    }

    @Test
    public void aUserWithoutChartsSeesNoViews() throws Exception {
        QuickViewActivity quick = quickView(loginAs("newhire", PASSWORD));
        // The no-views text must be VISIBLE and the pager GONE, not merely empty.
        assertEquals(View.VISIBLE, quick.findViewById(R.id.textView_noviews).getVisibility());
        assertEquals(View.GONE, quick.findViewById(R.id.vp_quickview).getVisibility());
    }
}
