/*
 * Binds a job of the home interest section through the shared HomeJobRow fill. Urgent and distance
 * stay hidden.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.InterestJobBean;
import com.zendetor.job.databinding.ItemHomeJobBinding;

/**
 * A job row of the home interest section (jobs in the chosen categories).
 */
public class InterestJobBinder extends QuickViewBindingItemBinder<InterestJobBean.Items, ItemHomeJobBinding> {

    @Override
    public ItemHomeJobBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemHomeJobBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemHomeJobBinding> holder, InterestJobBean.Items data) {
        // Only the fields the shared row shows are passed; the other fields of the item are not
        // used here.
        HomeJobRow.bind(holder.getViewBinding(), data.getTitle(), data.getSalary_display(), data.getCompany_name(),
                data.getRegion(), data.getWork_years_value(), data.getEdu_value());
    }
}
