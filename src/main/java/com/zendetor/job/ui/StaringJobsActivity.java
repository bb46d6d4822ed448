package com.zendetor.job.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.StaringJobsBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.bean.ResumeDeliveryBean;
import com.zendetor.job.bean.ResumeDeliveryDeleteBean;
import com.zendetor.job.databinding.ActivityStaringJobsBinding;
import com.zendetor.job.utils.DensityUtil;

public class StaringJobsActivity extends BaseActivity<MainViewModel, ActivityStaringJobsBinding> implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    public static final int REQUEST_STARING = 1;
    BinderAdapter mBinderAdapter;
    /**
     * The page index is 1-based; page 1 is the signal to replace rather than append.
     */
    int mPageIndex = 1;
    int mPageSize = 10;

    public static void skipTo(BaseFragment baseFragment, int requestCode) {
        baseFragment.skipIntentForResult(StaringJobsActivity.class, requestCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.titleStaringJobs.tvTitle.setText("收藏的职位");
        mSwipeRefreshLayout = binding.srl;
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(ResumeDeliveryBean.Items.class, new StaringJobsBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mBinderAdapter);
        // Load-more is enabled at startup; the success callback later ends it or marks a page as
        // complete.
        mBinderAdapter.getLoadMoreModule().setEnableLoadMore(true);

        mViewModel.getStaringJobsLiveData().observe(this, resumeDeliveryBeanResource -> resumeDeliveryBeanResource.handler(new OnCallback<ResumeDeliveryBean>() {
            @Override
            public void onSuccess(ResumeDeliveryBean data) {
                // Page 1 replaces the whole list; a load-more page adds to the earlier rows.
                if (mPageIndex == 1) mBinderAdapter.setList(data.getItems()); else mBinderAdapter.addData(data.getItems());
                mSwipeRefreshLayout.setRefreshing(false);
                // Rows loaded so far are estimated as page times page size. For example, page 2
                // with size 10 gives 20, and a total of 18 ends loading, while a total of 25
                // allows another page.
                if (mPageIndex * mPageSize >= data.getTotal()) {
                    mBinderAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    mBinderAdapter.getLoadMoreModule().loadMoreComplete();
                }
            }
        }));
        // After an un-star succeeds, the list is rebuilt from page 1, so the removed row
        // disappears and the paging state resets.
        mViewModel.getUnStarJobLiveData().observe(this, resumeDeliveryDeleteBeanResource -> resumeDeliveryDeleteBeanResource.handler(new OnCallback<ResumeDeliveryDeleteBean>() {
            @Override
            public void onSuccess(ResumeDeliveryDeleteBean data) {
                onRefresh();
            }
        }));
        loadData();
    }

    @Override
    public void loadData() {
        mViewModel.getStaringJobs(mPageIndex, mPageSize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return from the detail screen opened with REQUEST_STARING triggers a full
        // reload from page 1.
        if (requestCode == REQUEST_STARING && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    protected void setListener() {
        binding.titleStaringJobs.ivLeft.setOnClickListener(view -> finish());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mBinderAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mBinderAdapter.addChildClickViewIds(R.id.iv_position_delete);
        mBinderAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The popup cannot be dismissed by touching outside it. The item is read at confirm
            // time using the position captured when the delete icon was tapped.
            ConfirmPopupView confirmPopupView = new XPopup.Builder(getContext()).dismissOnTouchOutside(false).borderRadius(DensityUtil.dp2px(getContext(), 8)).asConfirm("提示", "确认撤销对该职位的收藏吗？", "取消", "确认", () -> {
                ResumeDeliveryBean.Items item = (ResumeDeliveryBean.Items) adapter.getItem(position);
                mViewModel.unStarJob(item.getInfo_id());
            }, null, false);
            setConfirmPopupView(confirmPopupView);
            confirmPopupView.show();
        });
        mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {
            ResumeDeliveryBean.Items item = (ResumeDeliveryBean.Items) adapter.getItem(position);
            // The detail screen is opened for a result so that its RESULT_OK return can trigger
            // the refresh in onActivityResult.
            JobDetailActivity.skipTo(this, item.getInfo_id(), REQUEST_STARING);
        });
    }

    @Override
    protected ActivityStaringJobsBinding getViewBinding() {
        return ActivityStaringJobsBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 before loading makes the success callback replace the list instead of
        // appending to it.
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The index is raised before the request, so the callback treats the response as the next
        // page and appends it.
        mPageIndex++;
        loadData();
    }
}
