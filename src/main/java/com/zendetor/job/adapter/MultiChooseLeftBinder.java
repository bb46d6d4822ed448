/*
 * Renders one left-column entry of a two-level chooser. The bean's name goes into the label, and
 * its select flag sets the selected state of both the container and the label, so the layout's
 * state-based styling highlights the entry.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.MultiChooseLeftBean;
import com.zendetor.job.databinding.ItemChooseLeftBinding;

public class MultiChooseLeftBinder extends QuickViewBindingItemBinder<MultiChooseLeftBean, ItemChooseLeftBinding> {

    @NonNull
    @Override
    public ItemChooseLeftBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        return ItemChooseLeftBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemChooseLeftBinding> holder, MultiChooseLeftBean data) {
        holder.getViewBinding().tvLeftName.setText(data.getName());
        // Both views get the same flag so the container and text highlight together. A false flag
        // resets a recycled row back to unselected.
        holder.getViewBinding().csl.setSelected(data.isSelect());
        holder.getViewBinding().tvLeftName.setSelected(data.isSelect());
    }
}
