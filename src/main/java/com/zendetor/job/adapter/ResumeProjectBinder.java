/*
 * Binds one project entry of a resume into the shared experience layout. It shows the project
 * name, a period from ResumeWorkBinder, the role, and the description when there is one.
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
 * A project entry of the resume: project, time, role and description.
 */
public class ResumeProjectBinder extends QuickViewBindingItemBinder<ResumeBean.Projects, ItemResumeExpBinding> {
    @Override
    public ItemResumeExpBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        return ItemResumeExpBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemResumeExpBinding> holder, ResumeBean.Projects item) {
        holder.getViewBinding().tvExpName.setText(item.getName());
        // The period uses the same helper as the work and education entries.
        holder.getViewBinding().tvExpTime.setText(ResumeWorkBinder.period(item.getStart_time(), item.getEnd_time()));
        holder.getViewBinding().tvExpSub.setText(item.getRole());
        holder.getViewBinding().tvExpContent.setText(item.getContent());
        // Null or empty content hides the view; the text is set first, so a shown view never keeps
        // text from a reused row.
        holder.getViewBinding().tvExpContent.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
    }
}
