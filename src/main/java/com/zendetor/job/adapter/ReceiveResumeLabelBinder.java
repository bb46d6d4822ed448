/*
 * Binds one label of a received resume as a chip. It uses the same drawing as ResumesLabelBinder,
 * so these labels look the same as the resume's label list.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.ReceiveResumeBean;
import com.zendetor.job.databinding.ItemResumeLabelChipBinding;

/**
 * A label the company put on a received resume, as a chip in the label's colour.
 */
public class ReceiveResumeLabelBinder extends QuickViewBindingItemBinder<ReceiveResumeBean.Items.LabelValue, ItemResumeLabelChipBinding> {
    @NonNull
    @Override
    public ItemResumeLabelChipBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        return ItemResumeLabelChipBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemResumeLabelChipBinding> holder, ReceiveResumeBean.Items.LabelValue data) {
        // Name and icon colour are passed on unchanged; showChip decides how the colour is
        // applied.
        ResumesLabelBinder.showChip(holder.getViewBinding(), data.getName(), data.getIcon_color());
    }
}
