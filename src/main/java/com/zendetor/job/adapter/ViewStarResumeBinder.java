/*
 * Fills a reused resume row from a ViewStarResumeBean.Items record. The row shows the name, then
 * an info line that joins age, education, experience and region with "·". It also shows the
 * job-intent names joined with commas beside an icon, a circular avatar, a relative update time
 * and a gender icon. The state text and the label list are always hidden. Each optional view is
 * set on every call because rows are recycled.
 */
package com.zendetor.job.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.R;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.ViewStarResumeBean;
import com.zendetor.job.databinding.ItemResumeBinding;
import com.zendetor.job.utils.FormatDateUtils;

import java.util.ArrayList;
import java.util.List;

//查看谁收藏了我的简历
public class ViewStarResumeBinder extends QuickViewBindingItemBinder<ViewStarResumeBean.Items, ItemResumeBinding> {
    @Override
    public void convert(
            BinderVBHolder<ItemResumeBinding> holder, ViewStarResumeBean.Items data) {

        holder.getViewBinding().tvResumeName.setText(data.getResume().getName());
        holder.getViewBinding().tvResumeState.setVisibility(View.GONE);
        List<String> strings = new ArrayList<>();
        // An age of 0 is treated as unknown and left out of the info line.
        if (data.getResume().getAge() != 0) {
            strings.add(data.getResume().getAge() + "岁");
        }
        if (!TextUtils.isEmpty(data.getResume().getEdu_value())) {
            strings.add(data.getResume().getEdu_value());
        }
        if (!TextUtils.isEmpty(data.getResume().getWork_exp_value())) {
            strings.add(data.getResume().getWork_exp_value());
        }
        String region = SystemConst.getResumeRegionName(data.getResume().getJob_region());
        if (!TextUtils.isEmpty(region)) {
            strings.add(region);
        }
        // The first part is appended bare and later parts after a "·". For example, age 28,
        // education "A" and region "B" give "28岁·A·B". An empty list gives an empty line.
        String info = "";
        for (String s : strings) {
            if (TextUtils.isEmpty(info)) {
                info = info + s;
            } else {
                info = info + "·" + s;
            }
        }
        holder.getViewBinding().tvResumeInfo.setText(info);

        String job = "";
        // A null intent list leaves job empty, which hides the icon and the text. Names are joined
        // with ",".
        if (data.getJob_intent() != null) {
            for (ViewStarResumeBean.Items.JobIntent jobIntent : data.getJob_intent()) {

                if (TextUtils.isEmpty(job)) {
                    job = job + jobIntent.getName();
                } else {
                    job = job + "," + jobIntent.getName();
                }
            }
        }
        if (!TextUtils.isEmpty(job)) {
            holder.getViewBinding().ivJobIntent.setVisibility(View.VISIBLE);
            holder.getViewBinding().tvJobIntent.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.drawable.view_resume).into(holder.getViewBinding().ivJobIntent);
            holder.getViewBinding().tvJobIntent.setText(job);
        } else {
            // INVISIBLE rather than GONE, so the row keeps the space and its layout does not shift
            // between items.
            holder.getViewBinding().ivJobIntent.setVisibility(View.INVISIBLE);
            holder.getViewBinding().tvJobIntent.setVisibility(View.INVISIBLE);
        }

        // circleCrop makes Glide crop the loaded photo into a circle before it is shown.
        Glide.with(getContext()).load(data.getResume().getUser_photo().getUrl()).apply(new RequestOptions().circleCrop()).into(holder.getViewBinding().ivResumeAvatar);
        holder.getViewBinding().tvResumeTime.setText(FormatDateUtils.getRelativeTime(data.getUpdated_at()));
        // Gender 1 loads the man icon, 2 loads the woman icon, and any other value hides the icon.
        if (data.getResume().getGender() == 1) {
            holder.getViewBinding().ivResumeGender.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.drawable.sex_man).into(holder.getViewBinding().ivResumeGender);
        } else if (data.getResume().getGender() == 2) {
            holder.getViewBinding().ivResumeGender.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(R.drawable.sex_woman).into(holder.getViewBinding().ivResumeGender);
        } else {
            holder.getViewBinding().ivResumeGender.setVisibility(View.GONE);
        }
        holder.getViewBinding().rlLabel.setVisibility(View.GONE);
    }

    /**
     * Inflates without attaching, and the RecyclerView adds the row itself.
     */
    @Override
    public ItemResumeBinding onCreateViewBinding(
            LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemResumeBinding.inflate(layoutInflater, viewGroup, false);
    }
}
