/*
 * Binds one training record of a resume into the experience row layout that work records also use,
 * and borrows ResumeWorkBinder.period for the date line so both kinds of row format their dates
 * the same way.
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
 * A training entry of the resume: organization, time, course and content.
 */
public class ResumeTrainBinder extends QuickViewBindingItemBinder<ResumeBean.Trains, ItemResumeExpBinding> {
    @Override
    public ItemResumeExpBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        // The parent is passed so the row gets its layout params, and attachToRoot is false
        // because the RecyclerView attaches the row itself.
        return ItemResumeExpBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemResumeExpBinding> holder, ResumeBean.Trains item) {
        holder.getViewBinding().tvExpName.setText(item.getOrganization());
        // Example: a start of "2019-09" with an empty end shows "2019-09 - 至今".
        holder.getViewBinding().tvExpTime.setText(ResumeWorkBinder.period(item.getStart_time(), item.getEnd_time()));
        holder.getViewBinding().tvExpSub.setText(item.getCourse());
        holder.getViewBinding().tvExpContent.setText(item.getContent());
        // Visibility is set on every bind, not only when hiding. A recycled holder may arrive with
        // the content hidden by an earlier item that had no content.
        holder.getViewBinding().tvExpContent.setVisibility(TextUtils.isEmpty(item.getContent()) ? View.GONE : View.VISIBLE);
    }
}
