/*
 * Shows one résumé label as a colored rounded swatch next to its name. convert builds a
 * GradientDrawable from the label's icon_color, loads it into the image view through Glide, then
 * sets the name text.
 */
package com.zendetor.job.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.ResumeLabelBean;
import com.zendetor.job.databinding.ItemResumeLabelBinding;
import com.zendetor.job.utils.DensityUtil;

/**
 * Description: 简历标签菜单adapter
 */
public class ResumeLabelBinder extends QuickViewBindingItemBinder<ResumeLabelBean.Items, ItemResumeLabelBinding> {

    @Override
    public void convert(@NonNull BinderVBHolder<ItemResumeLabelBinding> holder, ResumeLabelBean.Items item) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The 6dp corner radius is converted to pixels for the current screen density.
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(getContext(), 6));
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything else, including an empty string.
        gradientDrawable.setColor(Color.parseColor(item.getIcon_color()));
        Glide.with(getContext()).load(gradientDrawable).into(holder.getViewBinding().ivResumeLabelColor);
        holder.getViewBinding().tvResumeLabelName.setText(item.getName());
    }

    @Override
    public ItemResumeLabelBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        return ItemResumeLabelBinding.inflate(layoutInflater, viewGroup, false);
    }
}
