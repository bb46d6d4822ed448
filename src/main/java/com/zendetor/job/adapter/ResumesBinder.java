/*
 * Binds one candidate résumé into a list row. The row shows the name, a colored status tag, a
 * dot-joined summary line, job intents, avatar, update time, a gender icon and a wrapping row of
 * label chips. The summary and intent lines are built by string concatenation in loops that add a
 * separator only once the result is non-empty. The label chips live in a nested RecyclerView that
 * convert gives a new BinderAdapter and FlexboxLayoutManager on every bind.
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
import com.zendetor.job.bean.ResumesBean;
import com.zendetor.job.databinding.ItemResumeBinding;
import com.zendetor.job.utils.FormatDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 简历列表adapter
 */
public class ResumesBinder extends QuickViewBindingItemBinder<ResumesBean.Items, ItemResumeBinding> {
    @Override
    public void convert(@NonNull BinderVBHolder<ItemResumeBinding> holder, ResumesBean.Items items) {
        holder.getViewBinding().tvResumeName.setText(items.getName());
        // The tag is shown whenever labels is non-null; its en code then chooses the text color
        // and background.
        if (items.getLabels() != null) {
            holder.getViewBinding().tvResumeState.setVisibility(View.VISIBLE);
            holder.getViewBinding().tvResumeState.setText(items.getLabels().getName());
            // Codes other than new, today and 7day still show the name but leave the color and
            // background the row already had.
            switch (items.getLabels().getEn()) {
                case "new":
                    holder.getViewBinding().tvResumeState.setTextColor(getContext().getResources().getColor(R.color.color_E84C3D));
                    holder.getViewBinding().tvResumeState.setBackgroundResource(R.drawable.shape_receive_resume_disable_bg);
                    break;
                case "today":
                    holder.getViewBinding().tvResumeState.setTextColor(getContext().getResources().getColor(R.color.color_0078FF));
                    holder.getViewBinding().tvResumeState.setBackgroundResource(R.drawable.shape_label_service);
                    break;
                case "7day":
                    holder.getViewBinding().tvResumeState.setTextColor(getContext().getResources().getColor(R.color.color_00B389));
                    holder.getViewBinding().tvResumeState.setBackgroundResource(R.drawable.shape_label_company);
                    break;
            }
        } else {
            holder.getViewBinding().tvResumeState.setVisibility(View.GONE);
        }
        //求职地点
        String job_regions = "";
        // Region ids are mapped to names and comma-joined, e.g. two regions named A and B give
        // A,B; if a mapped name is empty the string stays empty, so the next name is added without
        // a leading comma.
        for (Integer job_region : items.getJob_regions()) {
            if (TextUtils.isEmpty(job_regions)) {
                job_regions += (SystemConst.getResumeRegionName(job_region));
            } else {
                job_regions += ("," + SystemConst.getResumeRegionName(job_region));
            }
        }
        // Only present parts go into the summary: an age of 0 and empty education, experience or
        // region strings are skipped.
        List<String> information = new ArrayList<>();
        if (items.getAge() != 0) {
            information.add(items.getAge() + "岁");
        }
        if (!TextUtils.isEmpty(items.getEdu_value())) {
            information.add(items.getEdu_value());
        }
        if (!TextUtils.isEmpty(items.getWork_exp_value())) {
            information.add(items.getWork_exp_value());
        }
        if (!TextUtils.isEmpty(job_regions)) {
            information.add(job_regions);
        }
        String informationString = "";
        // Parts are joined with a middle dot, e.g. age 28, education X, no experience and region A
        // give 28岁·X·A.
        for (String info : information
        ) {
            if (TextUtils.isEmpty(informationString)) {
                informationString += info;
            } else {
                informationString += "·" + info;
            }
        }
        holder.getViewBinding().tvResumeInfo.setText(informationString);
        String jobIntent = "";
        // Intent category names are comma-joined the same way; a null list leaves jobIntent empty
        // and takes the else branch below.
        if (items.getInfoCateforyArrObj() != null) {
            for (ResumesBean.Items.InfoCateforyArrObj infoCateforyArrObj : items.getInfoCateforyArrObj()
            ) {
                if (TextUtils.isEmpty(jobIntent)) {
                    jobIntent += infoCateforyArrObj.getName();
                } else {
                    jobIntent += ("," + infoCateforyArrObj.getName());
                }
            }
        }
        if (!TextUtils.isEmpty(jobIntent)) {
            holder.getViewBinding().ivJobIntent.setVisibility(View.VISIBLE);
            holder.getViewBinding().tvJobIntent.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.drawable.view_resume).into(holder.getViewBinding().ivJobIntent);
            holder.getViewBinding().tvJobIntent.setText(jobIntent);
        } else {
            // INVISIBLE rather than GONE keeps the space of the intent icon and text in the layout
            // when there are no intents.
            holder.getViewBinding().ivJobIntent.setVisibility(View.INVISIBLE);
            holder.getViewBinding().tvJobIntent.setVisibility(View.INVISIBLE);
        }
        // getUser_photo() is dereferenced directly, so each item needs a non-null photo object;
        // circleCrop makes the avatar round.
        Glide.with(getContext()).load(items.getUser_photo().getUrl()).apply(new RequestOptions().circleCrop()).into(holder.getViewBinding().ivResumeAvatar);
        //更新时间
        holder.getViewBinding().tvResumeTime.setText(FormatDateUtils.getRelativeTime(items.getResume_updated_at()));
        // Gender 1 and 2 choose the two gender icons; any other value hides the icon.
        if (items.getGender() == 1) {
            holder.getViewBinding().ivResumeGender.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.drawable.sex_man).into(holder.getViewBinding().ivResumeGender);
        } else if (items.getGender() == 2) {
            holder.getViewBinding().ivResumeGender.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.drawable.sex_woman).into(holder.getViewBinding().ivResumeGender);
        } else {
            holder.getViewBinding().ivResumeGender.setVisibility(View.GONE);
        }
        if (items.getLabelValue() != null) {
            holder.getViewBinding().rlLabel.setVisibility(View.VISIBLE);
            // A new adapter and layout manager replace whatever the nested list had, then setList
            // fills it with this résumé's labels rendered by ResumesLabelBinder.
            BinderAdapter adapter = new BinderAdapter();
            adapter.addItemBinder(ResumesBean.Items.LabelValue.class, new ResumesLabelBinder());
            FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
            // Row direction with wrapping lets chips flow left to right and continue on the next
            // line when the width runs out.
            flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
            flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
            holder.getViewBinding().rlLabel.setLayoutManager(flexboxLayoutManager);
            holder.getViewBinding().rlLabel.setAdapter(adapter);
            adapter.setList(items.getLabelValue());
        } else {
            holder.getViewBinding().rlLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public ItemResumeBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        // Inflated without attaching; the RecyclerView attaches the row.
        return ItemResumeBinding.inflate(layoutInflater, viewGroup, false);
    }
}
