/*
 * Binds a job row of the job list and holds the shared bind for the ItemJobBinding layout.
 * JobDetailInterestBinder also uses that bind. It shows the new and part-time labels and chips for
 * region, experience and education. The posting time is shown as relative text. convert adds the
 * distance, which JobDetailInterestBinder sets itself.
 */
package com.zendetor.job.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.JobBean;
import com.zendetor.job.databinding.ItemJobBinding;
import com.zendetor.job.databinding.ItemJobChipBinding;
import com.zendetor.job.utils.FormatDateUtils;

/**
 * A job row of the job list, with its distance when the list is of jobs nearby.
 */
public class JobBinder extends QuickViewBindingItemBinder<JobBean.Items, ItemJobBinding> {

    @Override
    public ItemJobBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemJobBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemJobBinding> holder, JobBean.Items data) {
        bind(holder.getViewBinding(), data.isNewly(), data.getWork_type(), data.getTitle(), data.getSalary_display(),
                data.getRegion(), data.getWork_years_value(), data.getEdu_value(), data.getCompany_name(), data.getInfo_updated_at());
        // A distance of -1 hides the view; any other value shows it as FormatDateUtils formats it.
        holder.getViewBinding().tvDistance.setVisibility(data.getDistance() == -1 ? View.GONE : View.VISIBLE);
        holder.getViewBinding().tvDistance.setText(FormatDateUtils.formatDistance(data.getDistance()));
    }

    /** Fills a job row; workType 2 is a part-time job. */
    static void bind(ItemJobBinding binding, boolean isNew, int workType, String title, String salary, int region,
                     String workYears, String edu, String company, String updatedAt) {
        // workType 2 alone counts as part-time; every other value shows no part-time label.
        boolean isPartTime = workType == 2;
        // The label group shows when either label applies, so a row that is neither new nor
        // part-time takes no label space.
        binding.label.cslLabel.setVisibility(isNew || isPartTime ? View.VISIBLE : View.GONE);
        binding.label.labelNew.cslLabel.setVisibility(isNew ? View.VISIBLE : View.GONE);
        binding.label.labelPartTime.cslLabel.setVisibility(isPartTime ? View.VISIBLE : View.GONE);
        binding.tvTitle.setText(title);
        binding.tvSalary.setText(salary);
        setChip(binding.region, SystemConst.getResumeRegionName(region));
        // Only "不限" gets the prefix, as in HomeJobRow, giving "经验不限" and "学历不限".
        setChip(binding.workYear, "不限".equals(workYears) ? "经验" + workYears : workYears);
        setChip(binding.edu, "不限".equals(edu) ? "学历" + edu : edu);
        // The update time is passed as a string, and FormatDateUtils turns it into relative text.
        binding.tvTime.setText(FormatDateUtils.getRelativeTime(updatedAt));
        binding.tvCompany.setText(company);
    }

    /**
     * Null or empty text hides the whole chip, not just its text.
     */
    private static void setChip(ItemJobChipBinding chip, String text) {
        chip.cslLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        chip.tvLabel.setText(text);
    }
}
