/*
 * Binds one row of the My tab's list: icon, name, an optional tip and a value, each taken straight
 * from the MySettingBean item.
 */
package com.zendetor.job.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.MySettingBean;
import com.zendetor.job.databinding.ItemMySettingBinding;

/**
 * A row of the My tab's list: icon, name, its tip and its value.
 */
public class MySettingBinder extends QuickViewBindingItemBinder<MySettingBean, ItemMySettingBinding> {
    @Override
    public ItemMySettingBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        return ItemMySettingBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemMySettingBinding> holder, MySettingBean item) {
        // The icon is a drawable resource id, not a URL.
        holder.getViewBinding().ivMySettingIcon.setImageResource(item.getIcon());
        holder.getViewBinding().tvMySettingName.setText(item.getName());
        holder.getViewBinding().tvMySettingTip.setText(item.getTip());
        // Null or empty tip hides the tip view; the text is set first, so a shown tip never keeps
        // an old value.
        holder.getViewBinding().tvMySettingTip.setVisibility(TextUtils.isEmpty(item.getTip()) ? View.GONE : View.VISIBLE);
        // The value is set even when empty, and its view stays visible.
        holder.getViewBinding().tvMySettingValue.setText(item.getValue());
    }
}
