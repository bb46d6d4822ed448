/*
 * Binds a SubareaBean to a reused item_subarea_selected row. Creation inflates the row without
 * attaching it, and convert writes the bean's name into the row's only filled view.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.SubareaBean;
import com.zendetor.job.databinding.ItemSubareaSelectedBinding;

public class SubareaSelectBinder extends QuickViewBindingItemBinder<SubareaBean, ItemSubareaSelectedBinding> {

    @Override
    public ItemSubareaSelectedBinding onCreateViewBinding(
            LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemSubareaSelectedBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(
            BinderVBHolder<ItemSubareaSelectedBinding> holder, SubareaBean data) {
        // Name is the only field written, so nothing else in the row is reset between items.
        holder.getViewBinding().tvName.setText(data.getName());
    }
}
