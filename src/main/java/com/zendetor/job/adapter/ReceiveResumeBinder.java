/*
 * Binds one received-resume row with the candidate's name, a state badge, a one-line summary, the
 * applied job's title, a circular avatar, a relative update time and a gender icon. A wrapping
 * list of labels goes at the end. The summary joins age, education, experience and region,
 * skipping absent parts. The labels use a nested BinderAdapter with ReceiveResumeLabelBinder, laid
 * out by a FlexboxLayoutManager that flows items in rows and wraps.
 */
package com.zendetor.job.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zendetor.job.R;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.ReceiveResumeBean;
import com.zendetor.job.databinding.ItemResumeBinding;
import com.zendetor.job.utils.FormatDateUtils;

import java.util.ArrayList;
import java.util.List;

public class ReceiveResumeBinder extends QuickViewBindingItemBinder<ReceiveResumeBean.Items, ItemResumeBinding> {

    @Override
    public void convert(@NonNull BinderVBHolder<ItemResumeBinding> holder, ReceiveResumeBean.Items data) {
        holder.getViewBinding().tvResumeName.setText(data.getResume().getName());
        // User status 1 with viewed_status "已查看" hides the badge. Status 1 with any other
        // viewed_status shows an unread badge in color_00B389. Any other user status shows a
        // disabled badge in color_E84C3D. Every branch sets visibility, so a recycled row never
        // keeps the old badge state.
        if (data.getUser().getStatus() == 1) {
            if (data.getViewed_status().equals("已查看")) {
                holder.getViewBinding().tvResumeState.setVisibility(View.GONE);
            } else {
                holder.getViewBinding().tvResumeState.setVisibility(View.VISIBLE);
                holder.getViewBinding().tvResumeState.setText("未读");
                holder.getViewBinding().tvResumeState.setTextColor(getContext().getResources().getColor(R.color.color_00B389));
                holder.getViewBinding().tvResumeState.setBackgroundResource(R.drawable.shape_receive_resume_unread_bg);
            }
        } else {
            holder.getViewBinding().tvResumeState.setVisibility(View.VISIBLE);
            holder.getViewBinding().tvResumeState.setText("禁用");
            holder.getViewBinding().tvResumeState.setTextColor(getContext().getResources().getColor(R.color.color_E84C3D));
            holder.getViewBinding().tvResumeState.setBackgroundResource(R.drawable.shape_receive_resume_disable_bg);
        }
      
        // Only present parts are collected: age 0 and empty strings are skipped. For example, age
        // 28 with education "本科", no experience and a non-empty region R yields "28岁·本科·R".
        List<String> strings = new ArrayList<>();
        if (data.getResume().getAge() != 0) {
            strings.add(data.getResume().getAge() + "岁");
        }
        if (!TextUtils.isEmpty(data.getResume().getEdu_value())) {
            strings.add(data.getResume().getEdu_value());
        }
        if (!TextUtils.isEmpty(data.getResume().getWork_exp_value())) {
            strings.add(data.getResume().getWork_exp_value());
        }
        // SystemConst maps the resume's job region to a display name, and an empty name is left
        // out of the summary.
        String region = SystemConst.getResumeRegionName(data.getResume().getJob_region());
        if (!TextUtils.isEmpty(region)) {
            strings.add(region);
        }
        String info = "";
        for (String string : strings) {
            // The first part is added bare, and each later part is prefixed with "·", so the text
            // never starts or ends with a separator.
            if (TextUtils.isEmpty(info)) {
                info += string;
            } else {
                info += "·" + string;
            }
        }
        holder.getViewBinding().tvResumeInfo.setText(info);
        Glide.with(getContext()).load(R.drawable.receive_resume).into(holder.getViewBinding().ivJobIntent);
        holder.getViewBinding().tvJobIntent.setText(data.getInfo().getTitle());
        // The avatar is loaded from the user photo's URL and cropped to a circle.
        Glide.with(getContext()).load(data.getResume().getUser_photo().getUrl()).apply(RequestOptions.circleCropTransform()).into(holder.getViewBinding().ivResumeAvatar);
        holder.getViewBinding().tvResumeTime.setText(FormatDateUtils.getRelativeTime(data.getUpdated_at()));
        // Gender 1 shows sex_man and 2 shows sex_woman. Any other value hides the icon so a
        // recycled row drops the previous one.
        if (data.getResume().getGender() == 1) {
            holder.getViewBinding().ivResumeGender.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.drawable.sex_man).into(holder.getViewBinding().ivResumeGender);
        } else if (data.getResume().getGender() == 2) {
            holder.getViewBinding().ivResumeGender.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.drawable.sex_woman).into(holder.getViewBinding().ivResumeGender);
        } else {
            holder.getViewBinding().ivResumeGender.setVisibility(View.GONE);
        }
        // A fresh adapter and layout manager are created on every bind for this row's label list.
        // A null list hides the list view instead.
        if (data.getLabelValue() != null) {
            holder.getViewBinding().rlLabel.setVisibility(View.VISIBLE);
            BinderAdapter binderAdapter = new BinderAdapter();
            binderAdapter.addItemBinder(ReceiveResumeBean.Items.LabelValue.class, new ReceiveResumeLabelBinder());
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
            layoutManager.setFlexDirection(FlexDirection.ROW);
            layoutManager.setFlexWrap(FlexWrap.WRAP);
            holder.getViewBinding().rlLabel.setLayoutManager(layoutManager);
            holder.getViewBinding().rlLabel.setAdapter(binderAdapter);
            binderAdapter.setList(data.getLabelValue());
        } else {
            holder.getViewBinding().rlLabel.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public ItemResumeBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        return ItemResumeBinding.inflate(layoutInflater, viewGroup, false);
    }
}
