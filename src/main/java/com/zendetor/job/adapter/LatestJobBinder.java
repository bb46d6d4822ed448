/*
 * Binds a job of the home latest section through the shared HomeJobRow fill. Urgent and distance
 * stay hidden.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.LatestJobBean;
import com.zendetor.job.databinding.ItemHomeJobBinding;

/**
 * A job row of the home latest section.
 */
public class LatestJobBinder extends QuickViewBindingItemBinder<LatestJobBean.Items, ItemHomeJobBinding> {

    @Override
    public ItemHomeJobBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemHomeJobBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemHomeJobBinding> holder, LatestJobBean.Items data) {
        // The salary shown is the item's display string, passed through unchanged.
        HomeJobRow.bind(holder.getViewBinding(), data.getTitle(), data.getSalary_display(), data.getCompany_name(),
                data.getRegion(), data.getWork_years_value(), data.getEdu_value());
    }
}
