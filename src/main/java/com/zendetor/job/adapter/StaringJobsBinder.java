/*
 * Fills one reused list row from a ResumeDeliveryBean.Items record. It sets the title, salary,
 * formatted update time, region, optional experience and education tags, company name and company
 * badges. Last, it caps the company name width based on which badges ended up visible. The library
 * creates the row binding in onCreateViewBinding and then calls convert for each item shown.
 * Because rows are recycled, every optional view is set to VISIBLE or GONE on each call so that no
 * state is left over from an earlier item.
 */
package com.zendetor.job.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.ResumeDeliveryBean;
import com.zendetor.job.databinding.ItemPositionBinding;
import com.zendetor.job.utils.CompanyWidthUtils;
import com.zendetor.job.utils.FormatDateUtils;

import java.text.SimpleDateFormat;

//投递记录-已投递收藏的职位
public class StaringJobsBinder extends QuickViewBindingItemBinder<ResumeDeliveryBean.Items, ItemPositionBinding> {

    /**
     * Inflates without attaching, because the RecyclerView attaches the row itself. The parent is
     * passed only so the root layout params are resolved.
     */
    @Override
    public ItemPositionBinding onCreateViewBinding(
            LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemPositionBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(
            BinderVBHolder<ItemPositionBinding> holder, ResumeDeliveryBean.Items data) {
        // The label strip is shown when at least one flag holds. A work_type of 2 sets isPartTime.
        boolean isNew = data.getInfo().isNewly();
        boolean isPartTime = data.getInfo().getWork_type() == 2;
        if (isNew || isPartTime) {
            holder.getViewBinding().label.cslLabel.setVisibility(View.VISIBLE);
            // The two inner labels are switched only while the strip is visible. When the strip is
            // GONE, it hides them whatever their own state is.
            holder.getViewBinding().label.labelNew.cslLabel.setVisibility(isNew ? View.VISIBLE : View.GONE);
            holder.getViewBinding().label.labelPartTime.cslLabel.setVisibility(isPartTime ? View.VISIBLE : View.GONE);
        } else {
            holder.getViewBinding().label.cslLabel.setVisibility(View.GONE);
        }

        holder.getViewBinding().tvTitle.setText(data.getInfo().getTitle());
        holder.getViewBinding().tvSalary.setText(data.getInfo().getSalary_display());
        // updated_at is parsed by FormatDateUtils.getDate and rewritten with the given pattern. A
        // new SimpleDateFormat is built on each bind.
        holder.getViewBinding().tvTime.setText(FormatDateUtils.getTime(FormatDateUtils.getDate(data.getUpdated_at()), new SimpleDateFormat("yyyy年MM月dd日 HH:mm")));
        holder.getViewBinding().region.tvLabel.setText(SystemConst.getResumeRegionName(data.getInfo().getRegion()));

        String workYear = data.getInfo().getWork_years_value();
        if (!TextUtils.isEmpty(workYear)) {
            holder.getViewBinding().workYear.cslLabel.setVisibility(View.VISIBLE);
            // The exact value "不限" gets a "经验" prefix, so it reads "经验不限". Any other non-empty
            // value is shown as it is.
            holder.getViewBinding().workYear.tvLabel.setText(workYear.equals("不限") ? "经验" + workYear : workYear);

        } else {
            holder.getViewBinding().workYear.cslLabel.setVisibility(View.GONE);
        }
        String edu = data.getInfo().getEdu_value();
        if (!TextUtils.isEmpty(edu)) {
            holder.getViewBinding().edu.cslLabel.setVisibility(View.VISIBLE);
            // Same rule as the experience tag: "不限" becomes "学历不限", and other values pass through
            // unchanged.
            holder.getViewBinding().edu.tvLabel.setText(edu.equals("不限") ? "学历" + edu : edu);
        } else {
            holder.getViewBinding().edu.cslLabel.setVisibility(View.GONE);
        }

        // The view-state text is always hidden in this list.
        holder.getViewBinding().tvViewState.setVisibility(View.GONE);
        holder.getViewBinding().tvCompany.setText(data.getInfo().getCompany_name());
        // Only is_service == 1 shows the service badge. Any other value hides it.
        holder.getViewBinding().service.cslService.setVisibility(data.getCompany().getIs_service() == 1 ? View.VISIBLE : View.GONE);
        holder.getViewBinding().auth.cslAuth.setVisibility(data.getCompany().isIs_vip() ? View.VISIBLE : View.GONE);

        String label = data.getCompany().getLabels();
        if (!TextUtils.isEmpty(label)) {
            // The raw labels are passed through SystemConst.getLabel. The mapped result is tested
            // again below, so the company label hides when either the raw or the mapped value is
            // empty.
            label = SystemConst.getLabel(label);
        }
        if (TextUtils.isEmpty(label)) {
            holder.getViewBinding().company.cslCompany.setVisibility(View.GONE);
        } else {
            holder.getViewBinding().company.tvLabel.setText(label);
            holder.getViewBinding().company.cslCompany.setVisibility(View.VISIBLE);
        }
        // The delete icon is always shown here, and it is reported as visible in the width
        // calculation below.
        holder.getViewBinding().ivPositionDelete.setVisibility(View.VISIBLE);
        //公司名称最大宽度计算
        holder.getViewBinding().company.getRoot().measure(0, 0);
        // The company label root was measured with unspecified specs (measure(0, 0)) just above,
        // so its natural width is known before layout. The visibilities are read back from the
        // views, so every setVisibility above must run before this call.
        holder.getViewBinding().tvCompany.setMaxWidth(
                CompanyWidthUtils.getMaxWidth(getContext(),
                        holder.getViewBinding().service.cslService.getVisibility() == View.VISIBLE,
                        holder.getViewBinding().auth.cslAuth.getVisibility() == View.VISIBLE,
                        holder.getViewBinding().company.cslCompany.getVisibility() == View.VISIBLE,
                        holder.getViewBinding().company.getRoot().getMeasuredWidth(),
                        holder.getViewBinding().ivPositionDelete.getVisibility() == View.VISIBLE));
    }
}
