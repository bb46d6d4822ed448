package com.zendetor.job.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.bean.HomeSubareaBean;
import com.zendetor.job.bean.InnerJumpBean;
import com.zendetor.job.databinding.ActivityMainBinding;
import com.zendetor.job.utils.TabPagerUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The person side (and a visitor's): Home, Jobs, Companies, Messages and My over a pager. The routes that
 * the tabs post on LiveEventBus as InnerJumpBean switch the tab.
 */
public class MainActivity extends BaseActivity<MainViewModel, ActivityMainBinding> {
    /** The route of each tab, in tab order. */
    static final List<String> ROUTES = Arrays.asList("/", "/job", "/enterprise", "/personMsg", "/my");
    /**
     * Same order as ROUTES and the pages below; the three must line up index by index.
     */
    private static final String[] TITLES = {"首页", "职位", "公司", "消息", "我的"};
    private static final int REQUEST_RESUME = 1;

    /**
     * The route names the tab to show, and onNewIntent selects it.
     */
    public static void skipTo(BaseFragment fragment, String route) {
        Bundle bundle = new Bundle();
        bundle.putString(TabPagerUtils.ROUTE, route);
        fragment.skipIntent(MainActivity.class, bundle);
    }

    /**
     * Kept as a field because the bus observers call into this tab directly.
     */
    JobFragment mJobFragment;

    @Override
    protected void initData(Bundle savedInstanceState) {
        mJobFragment = new JobFragment();
        // The nearby jobs' "more" hands its location on as the area chooser's nearby result, before the tabs'
        // observer below shows the jobs tab (whose first load then asks for the same).
        LiveEventBus.get(InnerJumpBean.class).observe(this, innerJumpBean -> {
            // Jumps without lat leave the jobs tab's area as it is.
            if (innerJumpBean.lat != null) {
                mJobFragment.onActivityResult(JobFragment.REQUEST_AREA, RESULT_OK, new Intent()
                        .putExtra(JobRegionActivity.TRADE_AREA_ID, -1).putExtra(JobRegionActivity.JOB_AREA_VALUE, JobRegionActivity.NEAR_BY)
                        .putExtra(JobRegionActivity.JOB_AREA_LABEL, "附近").putExtra(JobRegionActivity.LAT, innerJumpBean.lat)
                        .putExtra(JobRegionActivity.LNG, innerJumpBean.lng));
            }
        });
        // The order must match ROUTES and TITLES, since a route selects its page by index.
        List<Fragment> pages = Arrays.asList(new HomeFragment(), mJobFragment, new CompanyFragment(), new MsgFragment(), new MyFragment());
        TabPagerUtils.bind(this, binding.bottomNavigationBar, binding.viewPager, TITLES, pages, ROUTES);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TabPagerUtils.select(binding.viewPager, ROUTES, intent.getStringExtra(TabPagerUtils.ROUTE));
    }

    /** Links the tabs post that are not a tab: web pages, completing the resume, and a job category to list. */
    @Override
    protected void setListener() {
        LiveEventBus.get(InnerJumpBean.class).observe(this, innerJumpBean -> {
            String url = innerJumpBean.getUrl();
            // The "http" prefix also takes "https" links.
            if (url != null && url.startsWith("http")) {
                WebViewActivity.skipTo(this, url, innerJumpBean.getTitle(), true);
            } else if ("/account/topic-add".equals(url)) {
                MyResumeActivity.skipTo(this, REQUEST_RESUME);
            }
        });
        LiveEventBus.get(HomeSubareaBean.class).observe(this, homeSubareaBean -> {
            // The left id is cleared so that only this one category filters. The fields are set
            // before onRefresh so that the reload uses them.
            mJobFragment.mJobSubareaLeftId = "";
            mJobFragment.mJobSubareaRightId = String.valueOf(homeSubareaBean.getSubarea_id());
            mJobFragment.mJobSubareaLabel = homeSubareaBean.getName();
            mJobFragment.setFilter(1, homeSubareaBean.getName());
            mJobFragment.onRefresh();
            // The index comes from ROUTES, so reordering the tabs keeps this pointing at the jobs
            // tab. false switches without the scroll animation.
            binding.viewPager.setCurrentItem(ROUTES.indexOf("/job"), false);
        });
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected ActivityMainBinding getViewBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }
}
