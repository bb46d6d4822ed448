/*
 * Lists interview invitations in pages, filtered by a status tab. A tab change, pull-to-refresh or
 * dialog close all go through onRefresh, which resets to page 1, clears the list and reloads,
 * while onLoadMore advances mPageIndex and loads the next page. loadData sends page, size and
 * status to the view model, and the observer appends each successful page and decides whether more
 * can be loaded.
 */
package com.zendetor.job.ui;

import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ReceiveInterviewBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.Resource;
import com.zendetor.job.bean.CompanyInterviewListBean;
import com.zendetor.job.bean.TabEntity;
import com.zendetor.job.databinding.ActivityCompanyReceiveInterviewBinding;
import com.zendetor.job.utils.DialogUtils;

import java.util.ArrayList;

public class ReceiveInterviewActivity extends BaseActivity<MainViewModel, ActivityCompanyReceiveInterviewBinding> implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

	public static void skipTo(BaseFragment fragment) {
		fragment.skipIntent(ReceiveInterviewActivity.class);
	}
    BinderAdapter mBinderAdapter;
	/**
	 * Page number for the next request; starts at 1 and is reset to 1 by onRefresh.
	 */
	int           mPageIndex = 1;
	/**
	 * A page shorter than this marks the end of the list.
	 */
	int           mPageSize  = 20;
	private ArrayList<CustomTabEntity> mTabEntities;
	/**
	 * Status filter sent with each request; -1 for the all tab, otherwise the tab index minus one.
	 */
	private int mStatus=-1;

	@Override
	protected ActivityCompanyReceiveInterviewBinding getViewBinding() {
		return ActivityCompanyReceiveInterviewBinding.inflate(getLayoutInflater());
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		mSwipeRefreshLayout = binding.srl;
		binding.title.tvTitle.setText("面试邀请");
		//初始化tab
		mTabEntities = new ArrayList<>();
		mTabEntities.add(new TabEntity("全部", 0, 0));
		mTabEntities.add(new TabEntity("待确认", 0, 0));
		mTabEntities.add(new TabEntity("已接受", 0, 0));
		mTabEntities.add(new TabEntity("已拒绝", 0, 0));
		mTabEntities.add(new TabEntity("已过期", 0, 0));
		binding.tabReceive.setTabData(mTabEntities);
		binding.tabReceive.setCurrentTab(0);

		mBinderAdapter = new BinderAdapter();
		mBinderAdapter.addItemBinder(CompanyInterviewListBean.InterviewBean.class, new ReceiveInterviewBinder());
		binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
		binding.rl.setAdapter(mBinderAdapter);
		mViewModel.getCompanyInterviewListLiveData().observe(this, new Observer<Resource<CompanyInterviewListBean>>() {
			@Override
			public void onChanged(Resource<CompanyInterviewListBean> companyInterviewListBeanResource) {
				companyInterviewListBeanResource.handler(new OnCallback<CompanyInterviewListBean>() {
					@Override
					public void onSuccess(CompanyInterviewListBean data) {
                         // Pages are appended, so onRefresh has to clear the adapter before a
                         // reload or old rows would stay.
                         mBinderAdapter.addData(data.getData());
						// An empty adapter after appending means the filter has no results at all,
						// so a CustomLoadMoreView set to end with list size 0 is installed before
						// ending load-more.
						if (mBinderAdapter.getData().size() == 0) {
							CustomLoadMoreView customLoadMoreView = new CustomLoadMoreView();
							customLoadMoreView.setLoadMoreEndGone(false);
							customLoadMoreView.setIsEnd(true);
							customLoadMoreView.setListSize(0);
							mBinderAdapter.getLoadMoreModule().setLoadMoreView(customLoadMoreView);
							mBinderAdapter.getLoadMoreModule().loadMoreEnd(true);
						} else {
							// With 45 results the pages hold 20, 20 and 5; the third is shorter
							// than 20 and ends loading. With exactly 40, a fourth, empty page is
							// fetched and ends it.
							if (data.getData().size() < mPageSize) {
								mBinderAdapter.getLoadMoreModule().loadMoreEnd();
							} else {
								mBinderAdapter.getLoadMoreModule().loadMoreComplete();
							}
						}
					}
				});
			}
		});
		loadData();
	}


	@Override
	protected void setListener() {
		binding.title.ivLeft.setOnClickListener(view -> finish());
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mBinderAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
		mBinderAdapter.getLoadMoreModule().setEnableLoadMore(true);

		binding.tabReceive.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				switch (position) {
					case 0:
						mStatus=-1;
					
						break;
					case 1:
						mStatus=0;
						break;
					case 2:
						mStatus=1;
						break;
					case 3:
						mStatus=2;
						break;
					case 4:
						mStatus=3;
						break;
				}
				// Any tab change restarts from page 1 with the new status; reselecting the current
				// tab does nothing.
				onRefresh();
			}

			@Override
			public void onTabReselect(int position) {

			}
		});
		mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Reads straight from the adapter data by position; the dialog's callback refreshes
            // the list.
            CompanyInterviewListBean.InterviewBean interviewBean = (CompanyInterviewListBean.InterviewBean) mBinderAdapter.getData().get(position);
            DialogUtils.INSTANCE.showInterviewDetailsPopup(ReceiveInterviewActivity.this, interviewBean, () -> {
				onRefresh();
            });
		});
	}

	@Override
	public void onRefresh() {
		mPageIndex = 1;
        // Clearing before the reload keeps the new first page from mixing with rows of the
        // previous filter.
        mBinderAdapter.setList(null);
		loadData();
	}

	@Override
	public void onLoadMore() {
		mPageIndex++;
		loadData();
	}

	@Override
	protected void loadData() {
		mViewModel.getCompanyInterviewList(mPageIndex, mPageSize,mStatus);
	}
}
