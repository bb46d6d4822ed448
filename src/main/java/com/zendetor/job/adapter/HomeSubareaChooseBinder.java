/*
 * Binds one category of the home category chooser: its name, and a check image that follows the
 * item's select flag.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.R;
import com.zendetor.job.bean.HomeSubareaOptionBean;
import com.zendetor.job.databinding.ItemSubareaChooseBinding;

/**
 * A job category of the home category chooser, with its chosen mark.
 */
public class HomeSubareaChooseBinder extends QuickViewBindingItemBinder<HomeSubareaOptionBean, ItemSubareaChooseBinding> {

    @Override
    public ItemSubareaChooseBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemSubareaChooseBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemSubareaChooseBinding> holder, HomeSubareaOptionBean data) {
        holder.getViewBinding().tvName.setText(data.getName());
        // The image is set on every bind, on or off, so a reused row never keeps the mark of
        // another item.
        holder.getViewBinding().ivCheck.setImageResource(data.isSelect() ? R.drawable.subarea_check_on : R.drawable.subarea_check_off);
    }
}
