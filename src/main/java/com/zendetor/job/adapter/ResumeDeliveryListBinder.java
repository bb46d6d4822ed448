/*
 * Binds one résumé-delivery record, a job posting plus its company, into a list row.
 * onCreateViewBinding inflates the row, and convert fills it each time the row is shown or
 * recycled, so most views are set on both branches of their condition. Label chips, the update
 * time, the viewed state and the company badges are shown or hidden from the item's fields. The
 * company name's maximum width is computed last, from which badges ended up visible.
 */
package com.zendetor.job.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.R;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.ResumeDeliveryBean;
import com.zendetor.job.databinding.ItemPositionBinding;
import com.zendetor.job.utils.CompanyWidthUtils;
import com.zendetor.job.utils.FormatDateUtils;

import java.text.SimpleDateFormat;

public class ResumeDeliveryListBinder extends QuickViewBindingItemBinder<ResumeDeliveryBean.Items, ItemPositionBinding> {
    @Override
    public ItemPositionBinding onCreateViewBinding(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        // Passing false leaves attaching the row to the RecyclerView; the parent only supplies
        // layout parameters.
        return ItemPositionBinding.inflate(inflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemPositionBinding> holder, ResumeDeliveryBean.Items item) {
        boolean isNewLabel = item.getInfo().isNewly();
        boolean isPartTimeLabel;
        // Work type 2 turns on the part-time chip; any other value leaves it off.
        if (item.getInfo().getWork_type() == 2) {
            isPartTimeLabel = true;//兼职
        } else {
            isPartTimeLabel = false;
        }
        // The container appears if at least one chip applies, and each chip is then toggled on its
        // own, so a row can show the new chip, the part-time chip or both.
        if (isNewLabel || isPartTimeLabel) {
            holder.getViewBinding().label.cslLabel.setVisibility(View.VISIBLE);
            //new标签
            holder.getViewBinding().label.labelNew.cslLabel.setVisibility(isNewLabel ? View.VISIBLE : View.GONE);
            //兼职标签
            holder.getViewBinding().label.labelPartTime.cslLabel.setVisibility(isPartTimeLabel ? View.VISIBLE : View.GONE);
        } else {
            // Hiding the container hides both chips without resetting their own visibility.
            holder.getViewBinding().label.cslLabel.setVisibility(View.GONE);
        }
        holder.getViewBinding().tvTitle.setText(item.getInfo().getTitle());
        holder.getViewBinding().tvSalary.setText(item.getInfo().getSalary_display());
        //时间 更新时间
        if (TextUtils.isEmpty(item.getUpdated_at())) {
            holder.getViewBinding().tvTime.setVisibility(View.GONE);
        } else {
            holder.getViewBinding().tvTime.setVisibility(View.VISIBLE);
            // The stored update time is parsed by FormatDateUtils.getDate and rendered again with
            // the pattern yyyy年MM月dd日 HH:mm, using a new SimpleDateFormat on every bind.
            holder.getViewBinding().tvTime.setText(FormatDateUtils.getTime(FormatDateUtils.getDate(item.getUpdated_at()), new SimpleDateFormat("yyyy年MM月dd日 HH:mm")));
        }
        //区域
        holder.getViewBinding().region.tvLabel.setText(SystemConst.getResumeRegionName(item.getInfo().getRegion()));
        //工作经验
        String workYear = item.getInfo().getWork_years_value();
        if (!TextUtils.isEmpty(workYear)) {
            holder.getViewBinding().workYear.cslLabel.setVisibility(View.VISIBLE);
            // The value 不限 gets a prefix so the chip reads 经验不限 rather than a bare 不限; any other
            // value is shown unchanged.
            holder.getViewBinding().workYear.tvLabel.setText(workYear.equals("不限") ? "经验" + workYear : workYear);
        } else {
            holder.getViewBinding().workYear.cslLabel.setVisibility(View.GONE);
        }
        //学历
        String edu = item.getInfo().getEdu_value();
        if (!TextUtils.isEmpty(edu)) {
            holder.getViewBinding().edu.cslLabel.setVisibility(View.VISIBLE);
            // Same rule as work years: 不限 becomes 学历不限.
            holder.getViewBinding().edu.tvLabel.setText(edu.equals("不限") ? "学历" + edu : edu);
        } else {
            holder.getViewBinding().edu.cslLabel.setVisibility(View.GONE);
        }
        // If viewed_status contains neither phrase, the text stays empty.
        holder.getViewBinding().tvViewState.setVisibility(View.VISIBLE);
        holder.getViewBinding().tvViewState.setText("");
        // The two checks run in sequence, so a status containing both phrases ends up as 未查看 with
        // that branch's color.
        if (item.getViewed_status().contains("已查看")) {
            holder.getViewBinding().tvViewState.setText("已查看");
            holder.getViewBinding().tvViewState.setTextColor(getContext().getResources().getColor(R.color.color_BBBBBB));
        }
        if (item.getViewed_status().contains("未查看")) {
            holder.getViewBinding().tvViewState.setText("未查看");
            holder.getViewBinding().tvViewState.setTextColor(getContext().getResources().getColor(R.color.color_0078FF));
        }
        //公司信息
        holder.getViewBinding().tvCompany.setText(item.getInfo().getCompany_name());
        //服务标签 是否开通
        holder.getViewBinding().service.cslService.setVisibility(item.getCompany().getIs_service() == 1 ? View.VISIBLE : View.GONE);
        //认证标签
        holder.getViewBinding().auth.cslAuth.setVisibility(item.getCompany().isIs_vip() ? View.VISIBLE : View.GONE);
        //公司标签
        String companyLabel = item.getCompany().getLabels();
        // Raw labels are mapped through SystemConst.getLabel; the emptiness check below therefore
        // covers both an empty raw value and an empty mapped result.
        if (!TextUtils.isEmpty(companyLabel)) {
            companyLabel = SystemConst.getLabel(companyLabel);
        }
        if (TextUtils.isEmpty(companyLabel)) {
            holder.getViewBinding().company.cslCompany.setVisibility(View.GONE);
        } else {
            holder.getViewBinding().company.tvLabel.setText(companyLabel);
            holder.getViewBinding().company.cslCompany.setVisibility(View.VISIBLE);
        }

        // The delete icon is visible in every row of this list, which the last argument to
        // CompanyWidthUtils reflects.
        holder.getViewBinding().ivPositionDelete.setVisibility(View.VISIBLE);

        // This must run after the service, auth and company labels have had their visibility set,
        // because their current visibility decides how much width the company name may use.
        holder.getViewBinding().company.getRoot().measure(0, 0);
        // The three badge flags, the chip's measured width and the delete icon's flag go into
        // CompanyWidthUtils.getMaxWidth, and its result caps the company name so room is left for
        // whatever sits beside it.
        holder.getViewBinding().tvCompany.setMaxWidth(CompanyWidthUtils.getMaxWidth(
                getContext(), holder.getViewBinding().service.cslService.getVisibility() == View.VISIBLE, holder.getViewBinding().auth.cslAuth.getVisibility() == View.VISIBLE,
                holder.getViewBinding().company.cslCompany.getVisibility() == View.VISIBLE, holder.getViewBinding().company.getRoot().getMeasuredWidth(),
                holder.getViewBinding().ivPositionDelete.getVisibility() == View.VISIBLE));
    }
}
