/*
 * Draws each label the company put on a library resume as a chip whose text and 1dp outline take
 * the label's own colour. convert only passes the name and colour on to showChip, which is
 * package-visible so other binders in this package can draw the same chip.
 */
package com.zendetor.job.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.ResumesBean;
import com.zendetor.job.databinding.ItemResumeLabelChipBinding;
import com.zendetor.job.utils.DensityUtil;

/**
 * A label the company put on a resume of the resume library, as a chip in the label's colour.
 */
public class ResumesLabelBinder extends QuickViewBindingItemBinder<ResumesBean.Items.LabelValue, ItemResumeLabelChipBinding> {
    @NonNull
    @Override
    public ItemResumeLabelChipBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        return ItemResumeLabelChipBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemResumeLabelChipBinding> holder, ResumesBean.Items.LabelValue data) {
        // icon_color goes straight to Color.parseColor, so it must be a colour string that method
        // accepts.
        showChip(holder.getViewBinding(), data.getName(), data.getIcon_color());
    }

    /** The chip's text and its outline in colour ("#RRGGBB"). */
    static void showChip(ItemResumeLabelChipBinding binding, String name, String colour) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // "" or a colour missing its leading '#'.
        int color = Color.parseColor(colour);
        // A new drawable is made for each bind. A drawable shared between chips would carry one
        // outline colour to every chip using it.
        GradientDrawable background = new GradientDrawable();
        // dp2px turns the 3dp corner and 1dp stroke into pixels for this screen's density, so
        // chips look the same size across devices.
        background.setCornerRadius(DensityUtil.dp2px(binding.getRoot().getContext(), 3));
        background.setStroke(DensityUtil.dp2px(binding.getRoot().getContext(), 1), color);
        binding.tvLabelChip.setBackground(background);
        binding.tvLabelChip.setTextColor(color);
        binding.tvLabelChip.setText(name);
    }
}
