package com.zendetor.job.ui.company;

import com.zendetor.job.R;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.bean.ViewStarResumeBean;
import com.zendetor.job.databinding.ActivityCompanyViewStarResumeBinding;
import com.zendetor.job.ui.MainViewModel;

/**
 * Callback for starred or viewed resumes. It writes paging state straight into the owning
 * activity's fields.
 */
class CompanyViewStarResumeActivity$1 extends BaseActivity<MainViewModel, ActivityCompanyViewStarResumeBinding>.OnCallback<ViewStarResumeBean> {
    final CompanyViewStarResumeActivity activity;

    CompanyViewStarResumeActivity$1(CompanyViewStarResumeActivity activity) {
        // A callback nested in BaseActivity needs an enclosing instance, so the activity itself is
        // bound here.
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onSuccess(ViewStarResumeBean data) {
        activity.mPageIndex = data.getPageIndex();
        // Page 1 replaces the list and shows the empty layout when there are no items. Later pages
        // append.
        if (activity.mPageIndex == 1) {
            activity.mBinderAdapter.setList(data.getItems());
            if (data.getItems().size() == 0) {
                activity.mBinderAdapter.setEmptyView(R.layout.empty);
            }
        } else {
            activity.mBinderAdapter.addData(data.getItems());
        }
        // A page shorter than mPageSize ends load-more.
        if (data.getItems().size() < activity.mPageSize) {
            activity.mBinderAdapter.getLoadMoreModule().loadMoreEnd();
        } else {
            activity.mBinderAdapter.getLoadMoreModule().loadMoreComplete();
        }
    }
}
