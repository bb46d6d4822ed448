/*
 * Binds a job of the home nearby section through the shared HomeJobRow fill. The distance view
 * shows only when the item has a distance.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.JobBean;
import com.zendetor.job.databinding.ItemHomeJobBinding;
import com.zendetor.job.utils.FormatDateUtils;

/**
 * A job row of the home nearby section, with its distance (-1: none).
 */
public class NearByJobBinder extends QuickViewBindingItemBinder<JobBean.Items, ItemHomeJobBinding> {

    @Override
    public ItemHomeJobBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemHomeJobBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemHomeJobBinding> holder, JobBean.Items data) {
        HomeJobRow.bind(holder.getViewBinding(), data.getTitle(), data.getSalary_display(), data.getCompany_name(),
                data.getRegion(), data.getWork_years_value(), data.getEdu_value());
        // -1 means no distance. HomeJobRow.bind has already hidden the view, so a -1 item keeps it
        // hidden with no extra step.
        if (data.getDistance() != -1) {
            holder.getViewBinding().tvDistance.setVisibility(View.VISIBLE);
            holder.getViewBinding().tvDistance.setText(FormatDateUtils.formatDistance(data.getDistance()));
        }
    }
}
