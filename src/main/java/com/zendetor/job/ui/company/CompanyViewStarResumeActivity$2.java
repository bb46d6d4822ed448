package com.zendetor.job.ui.company;

import com.zendetor.job.R;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.bean.ViewStarResumeBean;
import com.zendetor.job.databinding.ActivityCompanyViewStarResumeBinding;
import com.zendetor.job.ui.MainViewModel;

/**
 * This duplicates the first callback's paging logic for a second stream of ViewStarResumeBean
 * results.
 */
class CompanyViewStarResumeActivity$2 extends BaseActivity<MainViewModel, ActivityCompanyViewStarResumeBinding>.OnCallback<ViewStarResumeBean> {
    final CompanyViewStarResumeActivity activity;

    CompanyViewStarResumeActivity$2(CompanyViewStarResumeActivity activity) {
        // The outer activity instance is required to construct the inner OnCallback.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(ViewStarResumeBean data) {
        activity.mPageIndex = data.getPageIndex();
        // Page 1 replaces the list and later pages append. An empty first page shows
        // R.layout.empty.
        if (activity.mPageIndex == 1) {
            activity.mBinderAdapter.setList(data.getItems());
            if (data.getItems().size() == 0) {
                activity.mBinderAdapter.setEmptyView(R.layout.empty);
            }
        } else {
            activity.mBinderAdapter.addData(data.getItems());
        }
        // Fewer items than mPageSize means this was the last page, so load-more stops.
        if (data.getItems().size() < activity.mPageSize) {
            activity.mBinderAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            activity.mBinderAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }
}
