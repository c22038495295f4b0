/*
 * Shows a swipeable pager of charts fetched from the quick-view service. onCreateView inflates the
 * layout, shows only the loading text and starts the request. RequestManager then calls back
 * onCallbackSuccess or onCallbackFailure on this fragment, and each callback swaps the loading
 * text for either the chart pager or the no-views text. In both callbacks, a login result that is
 * present but unsuccessful also opens a login error dialog through the host activity.
 */
package com.belsavik.mobilebenefits.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.pelrenia.request.RequestCallback;
import com.pelrenia.request.RequestManager;
import com.belsavik.session.ServiceUris;
import com.belsavik.callback.ServiceResult;
import com.belsavik.consumer.ConsumerLoginResult;
import com.belsavik.mobilebenefits.R;
import com.belsavik.mobilebenefits.activity.BenefitsBaseActivity;
import com.belsavik.mobilebenefits.adapter.ChartPagerAdapter;
import com.belsavik.mobilebenefits.dialog.LoginErrorDialog;
import com.belsavik.resource.chart.ChartBundle;

public class QuickViewFragment extends SherlockFragment implements RequestCallback<ChartBundle> {
    private View view;
    private ChartPagerAdapter _adapter;
    private ViewPager viewPager;
    private TextView loadingText;
    private TextView noViewsText;

    /**
     * The cast requires the host activity to be a BenefitsBaseActivity; any other host throws
     * ClassCastException here.
     */
    private void displayErrorDialog(ConsumerLoginResult loginResult) {
        LoginErrorDialog dialog = new LoginErrorDialog();
        dialog.showLoginResult(loginResult);
        ((BenefitsBaseActivity)getSherlockActivity()).showDialogFragment(dialog);
    }


    /**
     * Adds showTitle=false to the quick-view URI, so a URI with no query ends in
     * "?showTitle=false"; this fragment is passed as the callback for the result.
     */
    private void getChartBundle(){
        Uri u = ServiceUris.getInstance().getQuickViewUri()
        .buildUpon()
        .appendQueryParameter("showTitle", "false")
        .build();

        RequestManager.getInstance().request(u.toString(), ChartBundle.class, this);
    }


    @Override
    public void onCallbackFailure(ServiceResult<ChartBundle> result) {
        // On failure the no-views text is shown first, so the screen never stays on the loading
        // text, even when a dialog follows.
        updateDisplayNoChartBundle();
        if (result.loginResult != null && !result.loginResult.getIsSuccessful()) {
            displayErrorDialog(result.loginResult);
        }
    }

    @Override
    public void onCallbackSuccess(ServiceResult<ChartBundle> result) {
        // A bundle that arrives but has no charts gets the same no-views display as a failed
        // request.
        if (result.data != null && result.data.hasCharts()) {
            updateDisplayChartBundle(result.data);
        } else {
            updateDisplayNoChartBundle();
        }

        if (result.loginResult != null && !result.loginResult.getIsSuccessful()) {
            displayErrorDialog(result.loginResult);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_quickview, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.vp_quickview);
        loadingText = (TextView) view.findViewById(R.id.textView_loading);
        noViewsText = (TextView) view.findViewById(R.id.textView_noviews);

        viewPager.setVisibility(View.GONE);
        noViewsText.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
        // The request starts only after the three views are looked up, because both callbacks
        // change their visibility.
        getChartBundle();

        return view;
    }


    public void updateDisplayChartBundle(ChartBundle bundle) {
        _adapter = new ChartPagerAdapter(getSherlockActivity().getSupportFragmentManager(), bundle);
        loadingText.setVisibility(View.GONE);
        noViewsText.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        // The pager keeps up to 10 pages on each side of the current one alive instead of
        // rebuilding them while swiping.
        viewPager.setOffscreenPageLimit(10);
        viewPager.setAdapter(_adapter);
    }


    public void updateDisplayNoChartBundle() {
        loadingText.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        noViewsText.setVisibility(View.VISIBLE);
    }

}
