/*
 * Binds one chosen job category as a chip in the home category row, showing only its name.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.HomeSubareaBean;
import com.zendetor.job.databinding.ItemHomeSubareaBinding;

/**
 * A job category chip of the home category row.
 */
public class HomeSubareaBinder extends QuickViewBindingItemBinder<HomeSubareaBean, ItemHomeSubareaBinding> {

    @Override
    public ItemHomeSubareaBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemHomeSubareaBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemHomeSubareaBinding> holder, HomeSubareaBean data) {
        // The item's name is the chip's only content.
        holder.getViewBinding().tvName.setText(data.getName());
    }
}
