/*
 * Shows one paged list of either the resumes the company has viewed or those it has starred,
 * chosen by the int extra under TYPE. loadData asks MainViewModel for the page in mPageIndex. One
 * of two callbacks observing the view model's LiveData puts the result into the adapter and tells
 * the load-more module whether more pages exist. Pull-to-refresh and a RESULT_OK return from a
 * resume detail both reset to page 1, and scrolling to the end raises the page. The activity and
 * its callbacks share mPageIndex and mPageSize, and the callbacks write the page index back.
 */
package com.zendetor.job.ui.company;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ViewStarResumeBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.bean.ViewStarResumeBean;
import com.zendetor.job.databinding.ActivityCompanyViewStarResumeBinding;
import com.zendetor.job.ui.MainViewModel;

/**
 * The resumes the company looked at (type 1) or starred (type 2), paged, each opening its detail.
 */
public class CompanyViewStarResumeActivity extends BaseActivity<MainViewModel, ActivityCompanyViewStarResumeBinding> implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    public static final String TYPE = "type";
    public static final int TYPE_VIEW = 1;
    public static final int TYPE_STAR = 2;
    public static final int REQUEST_DETAIL = 1;
    BinderAdapter mBinderAdapter;
    /**
     * Page to request next: it starts at 1, is reset by onRefresh, is raised by onLoadMore and is
     * overwritten by each successful response.
     */
    int mPageIndex = 1;
    /**
     * Also the last-page threshold: a response with fewer items than this stops loading more.
     */
    int mPageSize = 20;
    private int mType;

    /**
     * Starts the screen from a fragment; type should be TYPE_VIEW or TYPE_STAR.
     */
    public static void skipTo(BaseFragment fragment, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.skipIntent(CompanyViewStarResumeActivity.class, bundle);
    }

    @Override
    protected ActivityCompanyViewStarResumeBinding getViewBinding() {
        return ActivityCompanyViewStarResumeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra falls back to viewed resumes, and any value other than TYPE_STAR loads
        // those too.
        mType = getIntent().getIntExtra(TYPE, TYPE_VIEW);
        binding.title.tvTitle.setText(mType == TYPE_STAR ? "收藏的简历" : "查看的简历");
        mSwipeRefreshLayout = binding.srl;
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(ViewStarResumeBean.Items.class, new ViewStarResumeBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mBinderAdapter);
        // Both lists are observed whatever the type, though loadData only ever requests one of
        // them.
        mViewModel.getViewResumesLiveData().observe(this, resource -> resource.handler(new ViewResumesCallback(this)));
        mViewModel.getStarResumesLiveData().observe(this, resource -> resource.handler(new StarResumesCallback(this)));
        loadData();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mBinderAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mBinderAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {
            ViewStarResumeBean.Items item = (ViewStarResumeBean.Items) adapter.getItem(position);
            // Started for a result with REQUEST_DETAIL, so a RESULT_OK answer from the detail
            // reloads this list.
            CompanyResumeDetailActivity.skipTo(this, String.valueOf(item.getResume_id()), CompanyResumeDetailActivity.TYPE_RESUME, REQUEST_DETAIL);
        });
    }

    @Override
    protected void loadData() {
        if (mType == TYPE_STAR) {
            mViewModel.getStarResumes(mPageIndex, mPageSize);
        } else {
            mViewModel.getViewResumes(mPageIndex, mPageSize);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Asking for page 1 makes the callback replace the list rather than append to it.
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The index is raised before the request, and the callback then sets it to the page the
        // server reports.
        mPageIndex++;
        loadData();
    }

    /**
     * Callback for viewed resumes. It writes paging state straight into the owning activity's
     * fields.
     */
    class ViewResumesCallback extends BaseActivity<MainViewModel, ActivityCompanyViewStarResumeBinding>.OnCallback<ViewStarResumeBean> {
        final CompanyViewStarResumeActivity activity;

        ViewResumesCallback(CompanyViewStarResumeActivity activity) {
            // OnCallback is an inner class of BaseActivity, so its constructor needs an enclosing
            // activity instance, which this qualified super call supplies.
            activity.super();
            this.activity = activity;
        }

        @Override
        public void onSuccess(ViewStarResumeBean data) {
            activity.mPageIndex = data.getPageIndex();
            // Page 1 replaces the adapter's data, and the empty layout is set only when that first
            // page has no items.
            if (activity.mPageIndex == 1) {
                activity.mBinderAdapter.setList(data.getItems());
                if (data.getItems().size() == 0) {
                    activity.mBinderAdapter.setEmptyView(R.layout.empty);
                }
            } else {
                activity.mBinderAdapter.addData(data.getItems());
            }
            // A short page marks the end: with 20 per page, 7 items stop further loading, while 20
            // items leave it enabled for the next page.
            if (data.getItems().size() < activity.mPageSize) {
                activity.mBinderAdapter.getLoadMoreModule().loadMoreEnd();
            } else {
                activity.mBinderAdapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }

    /**
     * Callback for starred resumes, with the paging logic of the viewed ones.
     */
    class StarResumesCallback extends BaseActivity<MainViewModel, ActivityCompanyViewStarResumeBinding>.OnCallback<ViewStarResumeBean> {
        final CompanyViewStarResumeActivity activity;

        StarResumesCallback(CompanyViewStarResumeActivity activity) {
            activity.super();
            this.activity = activity;
        }

        @Override
        public void onSuccess(ViewStarResumeBean data) {
            // Same handling as ViewResumesCallback: the server's page index becomes the
            // activity's.
            activity.mPageIndex = data.getPageIndex();
            if (activity.mPageIndex == 1) {
                activity.mBinderAdapter.setList(data.getItems());
                if (data.getItems().size() == 0) {
                    activity.mBinderAdapter.setEmptyView(R.layout.empty);
                }
            } else {
                activity.mBinderAdapter.addData(data.getItems());
            }
            if (data.getItems().size() < activity.mPageSize) {
                activity.mBinderAdapter.getLoadMoreModule().loadMoreEnd();
            } else {
                activity.mBinderAdapter.getLoadMoreModule().loadMoreComplete();
            }
        }
    }
}
