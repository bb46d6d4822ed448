/*
 * Binds the featured topic that leads the home topic row to its own larger card layout, showing
 * only its name.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.SpecialFirstBean;
import com.zendetor.job.databinding.ItemSpecialFirstBinding;

/**
 * The featured topic card that leads the home topic row.
 */
public class SpecialFirstBinder extends QuickViewBindingItemBinder<SpecialFirstBean, ItemSpecialFirstBinding> {

    @Override
    public ItemSpecialFirstBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        // This uses a layout of its own, unlike the ordinary topic cards, so the lead card can
        // look different.
        return ItemSpecialFirstBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemSpecialFirstBinding> holder, SpecialFirstBean data) {
        // Only the name is bound, and it is rewritten on each bind since holders are recycled.
        holder.getViewBinding().tvName.setText(data.getName());
    }
}
