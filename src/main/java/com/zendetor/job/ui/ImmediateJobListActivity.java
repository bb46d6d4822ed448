/*
 * Lists the urgent jobs from the server page by page. mPageIndex is the one piece of shared state:
 * a refresh sets it to 1, a load-more raises it, and loadData always asks for that page of
 * mPageSize rows. One answer observer replaces the list for page 1 and appends for later pages,
 * and it ends load-more on a short page. On failure it steps the index back so the same page is
 * asked for again.
 */
package com.zendetor.job.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ImmediateJobBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.bean.ImmediateJobBean;
import com.zendetor.job.databinding.ActivityImmediateJobListBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * The urgent jobs, page by page, with pull to refresh; a row opens the job.
 */
public class ImmediateJobListActivity extends BaseActivity<MainViewModel, ActivityImmediateJobListBinding> implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    BinderAdapter mBinderAdapter;
    /**
     * The page the next request asks for; 1 is the first page.
     */
    int mPageIndex = 1;
    /**
     * Rows per page; a page with fewer rows marks the end.
     */
    int mPageSize = 10;

    @Override
    protected ActivityImmediateJobListBinding getViewBinding() {
        return ActivityImmediateJobListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.titleImmediateJob.tvTitle.setText("急聘职位");
        // Hands the layout to the base activity's field, through which setListener attaches the
        // refresh listener.
        mSwipeRefreshLayout = binding.srl;
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(ImmediateJobBean.Items.class, new ImmediateJobBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mBinderAdapter);

        mViewModel.getImmediateJobLiveData().observe(this, resource -> resource.handler(new OnCallback<ImmediateJobBean>() {
            @Override
            public void onSuccess(ImmediateJobBean data) {
                // A missing item list counts as an empty page, so page 1 with no items clears the
                // list and ends loading.
                List<ImmediateJobBean.Items> items = data.getItems() == null ? new ArrayList<>() : data.getItems();
                if (mPageIndex == 1) {
                    mBinderAdapter.setList(items);
                } else {
                    mBinderAdapter.addData(items);
                }
                // With 10 rows per page, a page 1 of 4 rows ends loading with the end footer
                // hidden, while a page 3 of 10 rows lets another load-more run.
                if (items.size() < mPageSize) {
                    mBinderAdapter.getLoadMoreModule().loadMoreEnd(mPageIndex == 1);
                } else {
                    mBinderAdapter.getLoadMoreModule().loadMoreComplete();
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                onPageFailed();
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                onPageFailed();
            }
        }));
        loadData();
    }

    @Override
    protected void setListener() {
        binding.titleImmediateJob.ivLeft.setOnClickListener(v -> finish());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mBinderAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {
            ImmediateJobBean.Items item = (ImmediateJobBean.Items) adapter.getItem(position);
            // Rows are ImmediateJobBean.Items, the only type this adapter binds.
            JobDetailActivity.skipTo(this, item.getInfo_id(), 1);
        });
    }

    @Override
    protected void loadData() {
        mViewModel.getImmediateJob(mPageIndex, mPageSize);
    }

    /** A failed later page is asked for again by the next load-more. */
    private void onPageFailed() {
        // A failed page 1 keeps the index at 1, so a pull to refresh asks for it again.
        if (mPageIndex > 1) {
            mPageIndex--;
            mBinderAdapter.getLoadMoreModule().loadMoreFail();
        }
    }

    @Override
    public void onRefresh() {
        // Starts again from the first page, whose answer replaces the list.
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request; onPageFailed lowers it again if this page fails.
        mPageIndex++;
        loadData();
    }
}
