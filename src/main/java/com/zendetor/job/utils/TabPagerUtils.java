package com.zendetor.job.utils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zendetor.job.R;
import com.zendetor.job.bean.InnerJumpBean;
import com.zendetor.job.bean.TabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A host's bottom tabs over its pages: a tab shows its page, the pages do not swipe, and a route (one for each
 * page, in page order) posted on LiveEventBus as InnerJumpBean, or given as the host's "route" extra, shows its
 * page.
 */
public class TabPagerUtils {
    public static final String ROUTE = "route";

    public static void bind(FragmentActivity activity, CommonTabLayout tabLayout, ViewPager2 viewPager,
                            String[] titles, List<Fragment> pages, List<String> routes) {
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (String title : titles) {
            tabs.add(new TabEntity(title, R.drawable.tab_selected, R.drawable.tab_normal));
        }
        // Swiping is off, so the page changes only through a tab or a route.
        viewPager.setUserInputEnabled(false);
        // Every page stays alive, so switching tabs neither recreates a fragment nor loses its
        // state.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.setAdapter(new FragmentStateAdapter(activity) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                return pages.get(position);
            }

            @Override
            public int getItemCount() {
                return pages.size();
            }
        });
        tabLayout.setTabData(tabs);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // false: jump straight to the page without scrolling past the ones between.
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the tab in step when a route, not a tab, changes the page.
                tabLayout.setCurrentTab(position);
            }
        });
        // This runs after the adapter and both listeners are set, so the route's page and its tab
        // show together. An absent extra (null) matches no route and leaves the first page.
        select(viewPager, routes, activity.getIntent().getStringExtra(ROUTE));
        // Bound to activity's lifecycle, so the observer goes away when the host is destroyed.
        LiveEventBus.get(InnerJumpBean.class).observe(activity, innerJumpBean -> select(viewPager, routes, innerJumpBean.getUrl()));
    }

    /** Shows the page of route, the routes being in page order; a route not among them changes nothing. */
    public static void select(ViewPager2 viewPager, List<String> routes, String route) {
        // titles, pages and routes are taken to line up index by index.
        int page = routes.indexOf(route);
        if (page >= 0) {
            viewPager.setCurrentItem(page, false);
        }
    }
}
