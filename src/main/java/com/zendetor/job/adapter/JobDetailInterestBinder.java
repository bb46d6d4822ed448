/*
 * Binds a recommended job under a job's page through JobBinder.bind, the same fill as the main job
 * list. It keeps the distance hidden.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.JobDetailInterestBean;
import com.zendetor.job.databinding.ItemJobBinding;

/**
 * A job row of the recommended jobs under a job's page.
 */
public class JobDetailInterestBinder extends QuickViewBindingItemBinder<JobDetailInterestBean.Items, ItemJobBinding> {

    @Override
    public ItemJobBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemJobBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemJobBinding> holder, JobDetailInterestBean.Items data) {
        JobBinder.bind(holder.getViewBinding(), data.isNewly(), data.getWork_type(), data.getTitle(), data.getSalary_display(),
                data.getRegion(), data.getWork_years_value(), data.getEdu_value(), data.getCompany_name(), data.getInfo_updated_at());
        // JobBinder.bind leaves the distance alone, so it is hidden here on every bind; otherwise
        // a reused row could show a stale value.
        holder.getViewBinding().tvDistance.setVisibility(View.GONE);
    }
}
