/*
 * Shows a paged list of interview invitations, filtered by a status tab. Choosing a tab stores its
 * status from STATUSES and restarts at page 1. Pull-to-refresh also restarts at page 1, and
 * load-more moves mPageIndex forward. Every request goes through loadData with the current page,
 * size and status, and the one observer hands each page to setPage with the page number it asked
 * for.
 */
package com.zendetor.job.ui.company;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ReceiveInterviewBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.bean.CompanyInterviewListBean;
import com.zendetor.job.bean.TabEntity;
import com.zendetor.job.databinding.ActivityCompanyReceiveInterviewBinding;
import com.zendetor.job.ui.MainViewModel;

import java.util.ArrayList;

/**
 * The interview invitations the company sent, by the person's answer: each row shows the position, the person
 * invited, when, where and the status.
 */
public class CompanyReceiveInterviewActivity extends BaseActivity<MainViewModel, ActivityCompanyReceiveInterviewBinding> implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    /** The status of each tab: all, waiting, accepted, refused, expired. */
    private static final int[] STATUSES = {-1, 0, 1, 2, 3};
    /**
     * Adapter holding InterviewBean rows; setPage fills it page by page.
     */
    BinderAdapter mBinderAdapter;
    /**
     * Page to request, starting at 1. setPage reads it when data arrives, so it must still hold
     * the page that was asked for.
     */
    int mPageIndex = 1;
    int mPageSize = 20;
    /**
     * Status sent with each request; -1 asks for all, and it is replaced from STATUSES on a tab
     * change.
     */
    private int mStatus = -1;

    public static void skipTo(BaseFragment fragment) {
        fragment.skipIntent(CompanyReceiveInterviewActivity.class);
    }

    @Override
    protected ActivityCompanyReceiveInterviewBinding getViewBinding() {
        return ActivityCompanyReceiveInterviewBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Assigned to the base class field that setListener attaches the refresh listener to.
        mSwipeRefreshLayout = binding.srl;
        binding.title.tvTitle.setText("面试邀请");
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        // Titles are in the same order as STATUSES, so tab n uses STATUSES[n]; a new tab needs a
        // matching status.
        for (String title : new String[]{"全部", "待确认", "已接受", "已拒绝", "已过期"}) {
            tabs.add(new TabEntity(title, 0, 0));
        }
        binding.tabReceive.setTabData(tabs);
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(CompanyInterviewListBean.InterviewBean.class, new ReceiveInterviewBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mBinderAdapter);
        mViewModel.getSentInterviewsLiveData().observe(this, resource -> resource.handler(new OnCallback<CompanyInterviewListBean>() {
            @Override
            public void onSuccess(CompanyInterviewListBean data) {
                mBinderAdapter.setPage(data.getData(), mPageIndex, mPageSize);
            }
        }));
        loadData();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mBinderAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mBinderAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        binding.tabReceive.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // For example, tab 2 gives status 1, and the list reloads from page 1.
                mStatus = STATUSES[position];
                onRefresh();
            }

            // Reselecting the current tab does not reload.
            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    @Override
    protected void loadData() {
        // Sends the current page, size and tab status together.
        mViewModel.getSentInterviews(mPageIndex, mPageSize, mStatus);
    }

    @Override
    public void onRefresh() {
        // Back to the first page, so setPage replaces the list.
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page with the same status.
        mPageIndex++;
        loadData();
    }
}
