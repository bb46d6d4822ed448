/*
 * Binds a company's job posting to a row with a label strip for the new and part-time flags, the
 * title, distance, salary, relative update time and a "region · experience · education" line. The
 * strip container is hidden entirely when neither flag holds; otherwise each inner badge follows
 * its own flag. Region names come from SystemConst.getResumeRegionName.
 */
package com.zendetor.job.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.zendetor.job.R
import com.zendetor.job.base.SystemConst
import com.zendetor.job.bean.JobBean
import com.zendetor.job.databinding.ItemCompanyJobBinding
import com.zendetor.job.utils.FormatDateUtils

class CompanyJobBinder : QuickViewBindingItemBinder<JobBean.Items, ItemCompanyJobBinding>() {
  override fun onCreateViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemCompanyJobBinding {
    return ItemCompanyJobBinding.inflate(layoutInflater, parent, false)
  }

  override fun convert(holder: BinderVBHolder<ItemCompanyJobBinding>, data: JobBean.Items) {
    val isNew = data.isNewly
    // A work_type of 2 is what marks the posting as part-time here.
    val isPartTime = data.work_type == 2
    if (isNew || isPartTime) {
      holder.viewBinding.label.cslLabel.visibility = View.VISIBLE
      holder.viewBinding.label.labelNew.cslLabel.visibility = if (isNew) View.VISIBLE else View.GONE
      holder.viewBinding.label.labelPartTime.cslLabel.visibility = if (isPartTime) View.VISIBLE else View.GONE
    } else {
      holder.viewBinding.label.cslLabel.visibility = View.GONE
    }
    holder.viewBinding.tvTitle.text = data.title
    // A distance of -1 hides the distance text, and any other value is formatted by
    // FormatDateUtils.formatDistance.
    if (data.distance != -1) {
      holder.viewBinding.tvRecommend.visibility = View.VISIBLE
      holder.viewBinding.tvRecommend.text = FormatDateUtils.formatDistance(data.distance)
      holder.viewBinding.tvRecommend.setTextColor(context.resources.getColor(R.color.color_BBBBBB))
    } else {
      holder.viewBinding.tvRecommend.visibility = View.GONE
    }
    holder.viewBinding.tvSalary.text = data.salary_display
    holder.viewBinding.tvTime.text = FormatDateUtils.getRelativeTime(data.info_updated_at)
    val region = SystemConst.getResumeRegionName(data.region)
    // Only the exact value "不限" gets a prefix: experience "不限" becomes "经验不限" and education "不限"
    // becomes "学历不限". Other values pass through unchanged.
    val work_years_value = if (data.work_years_value == "不限") "经验${data.work_years_value}" else data.work_years_value
    val edu_value = if (data.edu_value == "不限") "学历${data.edu_value}" else data.edu_value
    // For example, region "X", experience "不限" and education "本科" give "X · 经验不限 · 本科".
    val tag = "$region · $work_years_value · $edu_value"
    holder.viewBinding.tvCompanyLabel.text = tag

  }
}
