package com.zendetor.job.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.databinding.ActivityMainBinding;
import com.zendetor.job.utils.TabPagerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The person side (and a visitor's): Home, Jobs, Companies, Messages and My over a pager. The routes that
 * the tabs post on LiveEventBus as InnerJumpBean switch the tab.
 */
public class MainActivity extends BaseActivity<MainViewModel, ActivityMainBinding> {
    /** The route of each tab, in tab order. */
    static final List<String> ROUTES = Arrays.asList("/", "/job", "/enterprise", "/personMsg", "/my");
    private static final String[] TITLES = {"首页", "职位", "公司", "消息", "我的"};

    public static void skipTo(BaseFragment fragment, String route) {
        Bundle bundle = new Bundle();
        bundle.putString(TabPagerUtils.ROUTE, route);
        fragment.skipIntent(MainActivity.class, bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        List<Fragment> pages = new ArrayList<>();
        for (String title : TITLES) {
            // each tab's fragment takes this place when its part of the app comes into the build
            pages.add(new Fragment());
        }
        TabPagerUtils.bind(this, binding.bottomNavigationBar, binding.viewPager, TITLES, pages, ROUTES);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TabPagerUtils.select(binding.viewPager, ROUTES, intent.getStringExtra(TabPagerUtils.ROUTE));
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected ActivityMainBinding getViewBinding() {
        return ActivityMainBinding.inflate(getLayoutInflater());
    }
}
