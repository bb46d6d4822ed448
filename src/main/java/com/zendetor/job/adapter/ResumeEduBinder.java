/*
 * Binds one education entry of a resume into the shared experience layout. It shows the school, a
 * period from ResumeWorkBinder, and education joined to major; the content line stays hidden.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.ResumeBean;
import com.zendetor.job.databinding.ItemResumeExpBinding;

/**
 * An education entry of the resume: school, time, education and major.
 */
public class ResumeEduBinder extends QuickViewBindingItemBinder<ResumeBean.Educations, ItemResumeExpBinding> {
    @Override
    public ItemResumeExpBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        return ItemResumeExpBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemResumeExpBinding> holder, ResumeBean.Educations item) {
        holder.getViewBinding().tvExpName.setText(item.getSchool());
        // The period text comes from the same helper as the work and project entries, so all three
        // show dates the same way.
        holder.getViewBinding().tvExpTime.setText(ResumeWorkBinder.period(item.getStart_time(), item.getEnd_time()));
        // The two values are joined with "·": for example "本科" and "数学" give "本科·数学".
        holder.getViewBinding().tvExpSub.setText(item.getEdu_value() + "·" + item.getMajor());
        // Education entries have no content text, so the shared layout's content view is hidden on
        // every bind.
        holder.getViewBinding().tvExpContent.setVisibility(View.GONE);
    }
}
