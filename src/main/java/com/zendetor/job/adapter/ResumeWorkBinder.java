/*
 * Binds one work record of a resume into the shared experience row: the company is the title, the
 * position is the subtitle and the description is the content. It also holds the static period
 * helper that ResumeTrainBinder calls, so work and training rows print their date ranges alike.
 */
package com.zendetor.job.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.ResumeBean;
import com.zendetor.job.databinding.ItemResumeExpBinding;

/**
 * A work entry of the resume: company, time, position and what the work was.
 */
public class ResumeWorkBinder extends QuickViewBindingItemBinder<ResumeBean.Works, ItemResumeExpBinding> {
    @Override
    public ItemResumeExpBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        return ItemResumeExpBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemResumeExpBinding> holder, ResumeBean.Works item) {
        holder.getViewBinding().tvExpName.setText(item.getCompany_name());
        holder.getViewBinding().tvExpTime.setText(period(item.getStart_time(), item.getEnd_time()));
        // tvExpSub holds the position here, where the training binder puts the course.
        holder.getViewBinding().tvExpSub.setText(item.getPosition());
        holder.getViewBinding().tvExpContent.setText(item.getContent());
        // Set on each bind, both ways, because holders are recycled. An empty or null content
        // hides the line, so no blank gap is left under the subtitle.
        holder.getViewBinding().tvExpContent.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
    }

    /** "start - end" of an entry; an empty end is "至今". */
    public static String period(String start, String end) {
        // Example: ("2020-01", "2022-06") gives "2020-01 - 2022-06", and ("2020-01", null) gives
        // "2020-01 - 至今". TextUtils.isEmpty treats null and "" alike.
        return start + " - " + (TextUtils.isEmpty(end) ? "至今" : end);
    }
}
