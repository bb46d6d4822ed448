package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zendetor.job.bean.JobTabBean;
import com.zendetor.job.bean.TabSelectBusBean;
import com.zendetor.job.databinding.ItemJobTabBinding;

/**
 * The tab row at the head of the home job sections: one tab per section switched on; a tapped tab posts
 * TabSelectBusBean with its position, which the home screen's sticky tabs follow.
 */
public class JobTabBinder extends QuickViewBindingItemBinder<JobTabBean, ItemJobTabBinding> {
    /**
     * The bean whose first tab was already posted. It is compared by identity, so a new bean from
     * a reload posts again even with equal contents.
     */
    private JobTabBean mPostedBean;

    @Override
    public ItemJobTabBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemJobTabBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemJobTabBinding> holder, JobTabBean data) {
        TabLayout tabLayout = holder.getViewBinding().tab;
        // The row is rebuilt on every bind. Listeners are cleared first, so removing the tabs
        // fires nothing from the old listener.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.removeAllTabs();
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                LiveEventBus.get(TabSelectBusBean.class).post(new TabSelectBusBean(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting posts again, so tapping the current tab still reaches the home
                // screen.
                onTabSelected(tab);
            }
        };
        // A new tab row (one per home load) posts its first tab once as the tabs are added: the home
        // screen drops the first event after each load. Rebinding the same row posts nothing.
        boolean postFirst = data != mPostedBean;
        mPostedBean = data;
        // Attached before the tabs are added, the listener sees TabLayout select the first added
        // tab and posts position 0.
        if (postFirst) {
            tabLayout.addOnTabSelectedListener(listener);
        }
        // Tab positions follow this order with switched-off sections skipped. For example, without
        // latest, 附近 is position 1.
        if (data.isShowImmediate()) {
            tabLayout.addTab(tabLayout.newTab().setText("急聘"));
        }
        if (data.isShowLatest()) {
            tabLayout.addTab(tabLayout.newTab().setText("最新"));
        }
        if (data.isShowNearBy()) {
            tabLayout.addTab(tabLayout.newTab().setText("附近"));
        }
        if (data.isShowInterest()) {
            tabLayout.addTab(tabLayout.newTab().setText("感兴趣"));
        }
        // Attached after the tabs are added, so the automatic first-tab selection posts nothing on
        // a rebind.
        if (!postFirst) {
            tabLayout.addOnTabSelectedListener(listener);
        }
    }
}
