/*
 * Lists browsing records page by page. loadData requests page mPageIndex of size mPageSize, and
 * the observer hands each answer to the adapter's setPage with the same index and size.
 * Pull-to-refresh resets to page 1 and load-more moves the index forward. Tapping a row opens its
 * company's detail.
 */
package com.zendetor.job.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.BrowsingRecordFollowMeBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.BrowseListBean;
import com.zendetor.job.databinding.ActivityBrowsingRecordsBinding;

/**
 * The companies and jobs the user looked at, newest first, each shown by its company.
 */
public class BrowsingRecordsActivity extends BaseActivity<MainViewModel, ActivityBrowsingRecordsBinding> implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    BinderAdapter mBinderAdapter;
    /**
     * Shared by loadData and the observer, so it must still hold the requested page when the
     * answer arrives; 1 is the first page.
     */
    int mPageIndex = 1;
    int mPageSize = 10;

    public static void skipTo(BaseFragment baseFragment) {
        baseFragment.skipIntent(BrowsingRecordsActivity.class);
    }

    @Override
    protected ActivityBrowsingRecordsBinding getViewBinding() {
        return ActivityBrowsingRecordsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.title.tvTitle.setText("浏览记录");
        // Assigned to the base class field, which setListener then uses to attach the refresh
        // listener.
        mSwipeRefreshLayout = binding.srl;
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(BrowseListBean.ItemsBean.class, new BrowsingRecordFollowMeBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mBinderAdapter);
        mBinderAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mBinderAdapter.setEmptyView(R.layout.empty);

        mViewModel.getBrowseListLiveData().observe(this, resource -> resource.handler(new OnCallback<BrowseListBean>() {
            @Override
            public void onSuccess(BrowseListBean data) {
                // The index passed here is the one current when the answer arrives, not a value
                // carried with the response.
                mBinderAdapter.setPage(data.getItems(), mPageIndex, mPageSize);
            }
        }));
        loadData();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(view -> finish());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mBinderAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        // Reads the company id from the tapped item, so a record needs its company set for the tap
        // to work.
        mBinderAdapter.setOnItemClickListener((adapter, view, position) ->
                CompanyDetailActivity.Companion.skipTo(this, ((BrowseListBean.ItemsBean) adapter.getItem(position)).getCompany().getId(), -1));
    }

    @Override
    protected void loadData() {
        mViewModel.getBrowseList(mPageIndex, mPageSize);
    }

    @Override
    public void onRefresh() {
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // No upper bound is kept here; the index grows by one on each load-more event.
        mPageIndex++;
        loadData();
    }
}
