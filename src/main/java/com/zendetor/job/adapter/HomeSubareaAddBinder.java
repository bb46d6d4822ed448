/*
 * Binds the "+" tile that follows the category chips in the home row. Nothing in it depends on the
 * item.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.HomeSubareaAddBean;
import com.zendetor.job.databinding.ItemHomeSubareaAddBinding;

/**
 * The "+" tile after the home category chips; its text is fixed in the layout.
 */
public class HomeSubareaAddBinder extends QuickViewBindingItemBinder<HomeSubareaAddBean, ItemHomeSubareaAddBinding> {

    @Override
    public ItemHomeSubareaAddBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemHomeSubareaAddBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemHomeSubareaAddBinding> holder, HomeSubareaAddBean data) {
    }
}
