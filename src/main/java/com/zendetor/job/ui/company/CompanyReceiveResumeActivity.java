/*
 * Lists received resumes page by page and shows an unread count taken from the company info.
 * loadData fetches both the current page and the company info. Refresh, and a RESULT_OK from the
 * detail screen, reset to page 1 and fetch both again, while load-more fetches only the next page.
 * Tapping a row opens the detail screen as an application, which returns RESULT_OK once loaded, so
 * the list and count update.
 */
package com.zendetor.job.ui.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ReceiveResumeBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.bean.CompanyInfoBean;
import com.zendetor.job.bean.ReceiveResumeBean;
import com.zendetor.job.databinding.ActivityCompanyReceiveResumeBinding;
import com.zendetor.job.ui.MainViewModel;

/**
 * The resumes persons sent to the company's positions, paged, with how many are unread; a row opens the resume
 * and marks it read.
 */
public class CompanyReceiveResumeActivity extends BaseActivity<MainViewModel, ActivityCompanyReceiveResumeBinding> implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    /**
     * Request code for the detail screen; its RESULT_OK triggers a refresh.
     */
    public static final int REQUEST_DETAIL = 1;
    BinderAdapter mBinderAdapter;
    /**
     * Page to request, starting at 1; setPage reads it when the data arrives.
     */
    int mPageIndex = 1;
    int mPageSize = 20;

    @Override
    protected ActivityCompanyReceiveResumeBinding getViewBinding() {
        return ActivityCompanyReceiveResumeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.title.tvTitle.setText("收到的简历");
        // Base class refresh layout, used in setListener.
        mSwipeRefreshLayout = binding.srl;
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(ReceiveResumeBean.Items.class, new ReceiveResumeBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mBinderAdapter);
        mViewModel.getReceiveResumesLiveData().observe(this, resource -> resource.handler(new OnCallback<ReceiveResumeBean>() {
            @Override
            public void onSuccess(ReceiveResumeBean data) {
                // Hands the page items to setPage together with the page index that was asked for.
                mBinderAdapter.setPage(data.getItems(), mPageIndex, mPageSize);
            }
        }));
        mViewModel.getCompanyInfoLiveData().observe(this, resource -> resource.handler(new OnCallback<CompanyInfoBean>() {
            @Override
            public void onSuccess(CompanyInfoBean data) {
                // The banner is hidden when the unread count is 0; its text is set either way.
                binding.tvUnread.setVisibility(data.getNot_view_resumes() > 0 ? View.VISIBLE : View.GONE);
                binding.tvUnread.setText("未读简历 " + data.getNot_view_resumes() + " 份");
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
        mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {
            ReceiveResumeBean.Items item = (ReceiveResumeBean.Items) adapter.getItem(position);
            // The id goes as a string with TYPE_DELIVERY, so the detail screen loads it as an
            // application.
            CompanyResumeDetailActivity.skipTo(this, String.valueOf(item.getId()), CompanyResumeDetailActivity.TYPE_DELIVERY, REQUEST_DETAIL);
        });
    }

    @Override
    protected void loadData() {
        mViewModel.getReceiveResumes(mPageIndex, mPageSize);
        mViewModel.getCompanyInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_DETAIL with RESULT_OK reloads page 1 and the unread count.
        if (requestCode == REQUEST_DETAIL && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        mPageIndex++;
        // Unlike loadData, only the resume page is fetched; the unread count is not refreshed
        // here.
        mViewModel.getReceiveResumes(mPageIndex, mPageSize);
    }
}
