/*
 * Lists the user's job applications a page at a time, with pull-to-refresh and load-more. The
 * list, refresh and delete answers come through view-model LiveData observed in initData. The page
 * number is shared state: onRefresh resets it to 1, onLoadMore raises it, and the list callback
 * reads it when the answer arrives. Deleting an application asks for confirmation, sends the
 * item's info_id, then sets RESULT_OK and reloads from page 1. Tapping an item opens that job's
 * details.
 */
package com.zendetor.job.ui;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ResumeDeliveryListBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.bean.ResumeDeliveryBean;
import com.zendetor.job.bean.ResumeDeliveryDeleteBean;
import com.zendetor.job.databinding.ActivityResumeDeliveryListBinding;
import com.zendetor.job.utils.DensityUtil;

/**
 * The jobs the user applied to, whether each company has viewed the resume yet; an application can be removed.
 */
public class ResumeDeliveryListActivity extends BaseActivity<MainViewModel, ActivityResumeDeliveryListBinding> implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    BinderAdapter mBinderAdapter;
    /**
     * The page to request next; the first page is 1, and each page holds mPageSize items.
     */
    int mPageIndex = 1;
    int mPageSize = 10;

    /** The caller gets RESULT_OK when an application was removed. */
    public static void skipTo(BaseFragment baseFragment, int requestCode) {
        baseFragment.skipIntentForResult(ResumeDeliveryListActivity.class, requestCode);
    }

    @Override
    protected ActivityResumeDeliveryListBinding getViewBinding() {
        return ActivityResumeDeliveryListBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.title.tvTitle.setText("投递进度");
        // Assigns the inherited refresh-layout field, which setListener needs, so this must run
        // before setListener.
        mSwipeRefreshLayout = binding.srl;
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(ResumeDeliveryBean.Items.class, new ResumeDeliveryListBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mBinderAdapter);
        // Load-more calls onLoadMore, which asks for the next page.
        mBinderAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mBinderAdapter.setEmptyView(R.layout.empty);

        mViewModel.getResumeDeliveryLiveData().observe(this, resource -> resource.handler(new OnCallback<ResumeDeliveryBean>() {
            @Override
            public void onSuccess(ResumeDeliveryBean data) {
                // Reads mPageIndex when the answer arrives, so it must still hold the page that
                // was requested.
                mBinderAdapter.setPage(data.getItems(), mPageIndex, mPageSize);
            }
        }));
        mViewModel.getDeleteResumeDeliveryLiveData().observe(this, resource -> resource.handler(new OnCallback<ResumeDeliveryDeleteBean>() {
            @Override
            public void onSuccess(ResumeDeliveryDeleteBean data) {
                // Any successful delete makes the caller get RESULT_OK, even if the user then goes
                // back without further changes.
                setResult(RESULT_OK);
                // Restarts from page 1, so the list drops the removed item and pages stay aligned.
                onRefresh();
            }
        }));
        loadData();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(view -> finish());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mBinderAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        mBinderAdapter.addChildClickViewIds(R.id.iv_position_delete);
        mBinderAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ResumeDeliveryBean.Items item = (ResumeDeliveryBean.Items) adapter.getItem(position);
            ConfirmPopupView confirmPopupView = new XPopup.Builder(getContext()).dismissOnTouchOutside(false).borderRadius(DensityUtil.dp2px(getContext(), 8))
                    .asConfirm("提示", "确认删除该投递记录吗？", "取消", "确认", () -> mViewModel.deleteResumeDelivery(item.getInfo_id()), null, false);
            setConfirmPopupView(confirmPopupView);
            confirmPopupView.show();
        });
        mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {
            ResumeDeliveryBean.Items item = (ResumeDeliveryBean.Items) adapter.getItem(position);
            JobDetailActivity.skipTo(this, item.getInfo_id(), -1);
        });
    }

    @Override
    protected void loadData() {
        // Sends the current page; each page holds mPageSize items, 10 here.
        mViewModel.getResumeDeliveryList(mPageIndex, mPageSize);
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 before reloading, so the adapter gets the first page again.
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Increments before loading, so the first load-more after page 1 asks for page 2.
        mPageIndex++;
        loadData();
    }
}
