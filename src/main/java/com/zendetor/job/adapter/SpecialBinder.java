/*
 * Binds one topic of the home topic row to its card, showing the topic's name and nothing else.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.SpecialBean;
import com.zendetor.job.databinding.ItemSpecialBinding;

/**
 * A topic card of the home topic row.
 */
public class SpecialBinder extends QuickViewBindingItemBinder<SpecialBean.Items, ItemSpecialBinding> {

    @Override
    public ItemSpecialBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card to its parent itself.
        return ItemSpecialBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemSpecialBinding> holder, SpecialBean.Items data) {
        // The card text is reset on every bind, so a recycled card never keeps an earlier topic's
        // name.
        holder.getViewBinding().tvName.setText(data.getName());
    }
}
