/*
 * Hosts the four company-side pages in a pager with a bottom bar. It hands titles, pages and
 * routes to TabPagerUtils, which pairs them by index. When the running activity receives a new
 * intent, the intent's ROUTE extra selects the matching page.
 */
package com.zendetor.job.ui.company;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.databinding.ActivityCompanyMainBinding;
import com.zendetor.job.ui.MainViewModel;
import com.zendetor.job.ui.MsgFragment;
import com.zendetor.job.ui.MyFragment;
import com.zendetor.job.utils.TabPagerUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The company side: the resume library, the positions, Messages and My over a pager. The routes that the
 * tabs post on LiveEventBus as InnerJumpBean switch the tab.
 */
public class CompanyMainActivity extends BaseActivity<MainViewModel, ActivityCompanyMainBinding> {
    /** The route of each tab, in tab order. */
    static final List<String> ROUTES = Arrays.asList("/companyResume", "/companyPosition", "/companyMsg", "/companyMine");
    /**
     * Must keep the same length and order as ROUTES and the page list in initData, because all
     * three are paired by index.
     */
    private static final String[] TITLES = {"人才", "职位", "消息", "我的"};

    public static void skipTo(BaseFragment fragment, String route) {
        // Puts the route under TabPagerUtils.ROUTE, the key onNewIntent reads, e.g. "/companyMsg"
        // for the third page.
        Bundle bundle = new Bundle();
        bundle.putString(TabPagerUtils.ROUTE, route);
        fragment.skipIntent(CompanyMainActivity.class, bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        List<Fragment> pages = Arrays.asList(new CompanyResumesFragment(), new CompanyPositionFragment(), new MsgFragment(), new MyFragment());
        TabPagerUtils.bind(this, binding.bottomNavigationBar, binding.viewPager, TITLES, pages, ROUTES);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles an intent delivered to the activity that is already running, switching the pager
        // to the page whose route the intent carries.
        TabPagerUtils.select(binding.viewPager, ROUTES, intent.getStringExtra(TabPagerUtils.ROUTE));
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected ActivityCompanyMainBinding getViewBinding() {
        return ActivityCompanyMainBinding.inflate(getLayoutInflater());
    }
}
