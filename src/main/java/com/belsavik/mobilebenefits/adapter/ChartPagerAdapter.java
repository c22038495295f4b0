/*
 * Pager adapter that shows the pie charts first and the percentage charts after them, with each
 * page an HtmlFragment built from that chart's HtmlTemplate. getItem and getPageTitle use the same
 * position mapping, which offsets positions past the pie charts into the percentage list.
 */
package com.belsavik.mobilebenefits.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.belsavik.mobilebenefits.fragment.HtmlFragment;
import com.belsavik.resource.chart.ChartBundle;

public class ChartPagerAdapter extends FragmentStatePagerAdapter {
    ChartBundle chartBundle;

    public ChartPagerAdapter(FragmentManager fm, ChartBundle bundle) {
        super(fm);
        chartBundle = bundle;
    }

    @Override
    public int getCount() {
        return chartBundle.PieCharts.size() + chartBundle.PercentageCharts.size();
    }

    @Override
    public Fragment getItem(int position) {
        String html;
        // Example: with 2 pie charts and 3 percentage charts, positions 0 and 1 give pie charts 0
        // and 1, positions 2 to 4 give percentage charts 0 to 2, and position 5 or higher gives a
        // null template.
        if(position < chartBundle.PieCharts.size()) {
            html = chartBundle.PieCharts.get(position).HtmlTemplate;
        } else if(position - chartBundle.PieCharts.size() < chartBundle.PercentageCharts.size()) {
            html = chartBundle.PercentageCharts.get(position - chartBundle.PieCharts.size()).HtmlTemplate;
        } else {
            html = null;
        }
        HtmlFragment fragment = new HtmlFragment();
        fragment.setHtml(html);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String pageTitle;
        if(position < chartBundle.PieCharts.size()) {
            pageTitle = chartBundle.PieCharts.get(position).Title;
        } else if(position - chartBundle.PieCharts.size() < chartBundle.PercentageCharts.size()) {
            pageTitle = chartBundle.PercentageCharts.get(position - chartBundle.PieCharts.size()).Title;
        } else {
            // Past the end the title is null, matching the null HTML that getItem uses.
            pageTitle = null;
        }
        return pageTitle;
    }
}
