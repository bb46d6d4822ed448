/*
 * Binds an urgent job row through the shared HomeJobRow fill, then shows the urgent tag. Both the
 * home urgent section and the urgent list use it.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.ImmediateJobBean;
import com.zendetor.job.databinding.ItemHomeJobBinding;

/**
 * An urgent job row (home urgent section and the urgent job list), marked with the urgent tag.
 */
public class ImmediateJobBinder extends QuickViewBindingItemBinder<ImmediateJobBean.Items, ItemHomeJobBinding> {

    @Override
    public ItemHomeJobBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemHomeJobBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemHomeJobBinding> holder, ImmediateJobBean.Items data) {
        HomeJobRow.bind(holder.getViewBinding(), data.getTitle(), data.getSalary_display(), data.getCompany_name(),
                data.getRegion(), data.getWork_years_value(), data.getEdu_value());
        // Must run after HomeJobRow.bind, which hides the urgent tag on every row.
        holder.getViewBinding().tvUrgent.setVisibility(View.VISIBLE);
    }
}
