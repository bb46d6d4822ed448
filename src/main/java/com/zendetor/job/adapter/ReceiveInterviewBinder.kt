/*
 * Binds a received interview invitation to a row with the job title, company, formatted interview
 * time, address, logo and a status tag. convert picks the tag's text and colors from data.status
 * and hands them to setSatausTag. Statuses 1 to 3 map directly, and any other status is judged by
 * comparing the interview date with the current time.
 */
package com.zendetor.job.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.zendetor.job.R
import com.zendetor.job.bean.CompanyInterviewListBean
import com.zendetor.job.databinding.ItemReceiveInterviewBinding
import com.zendetor.job.utils.FormatDateUtils
import com.zendetor.job.utils.ImgUtils
import java.util.Date

class ReceiveInterviewBinder : QuickViewBindingItemBinder<CompanyInterviewListBean.InterviewBean, ItemReceiveInterviewBinding>() {


  override fun onCreateViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemReceiveInterviewBinding {
    return ItemReceiveInterviewBinding.inflate(layoutInflater, parent, false)
  }

  override fun convert(holder: BinderVBHolder<ItemReceiveInterviewBinding>, data: CompanyInterviewListBean.InterviewBean) {
    val binding = holder.viewBinding
    binding.tvJobName.text = data.info.title
    binding.tvCompanyName.text = data.company.name
    binding.tvTime.text = FormatDateUtils.formatDate(FormatDateUtils.getDate(data.date))
    binding.tvAddress.text = data.address

    val logo = data.company.logo
    // A null logo is passed on as an empty string.
    ImgUtils.load(context, logo ?: "", binding.ivLogo)

    when (data.status) {
      1 -> {
        //已接受
        setSatausTag(binding.tvState, "已接受", R.color.color_E9F9F0, R.color.color_00B389)
      }
      2 -> setSatausTag(binding.tvState, "已拒绝", R.color.color_FEF3E3, R.color.color_FF6000)
      3 -> setSatausTag(binding.tvState, "已过期", R.color.color_F1F2F6, R.color.color_999999)
      else -> {
        val now = Date()
        val interviewTime = FormatDateUtils.getDate(data.date)
        if (now.time >= interviewTime.time) {
          setSatausTag(binding.tvState, "已过期", R.color.color_F5F5F5, R.color.color_4D4D4D)
        } else setSatausTag(binding.tvState, "待确认", R.color.color_F1F8FF, R.color.color_0078FF)
      }
    }
  }

  /**
   * bgColor is applied as a background resource id, and textColor is resolved through resources
   * into a color, so callers pass color resource ids for both.
   */
  private fun setSatausTag(textView: TextView, text: String, bgColor: Int, textColor: Int) {
    textView.text = text
    textView.setBackgroundResource(bgColor)
    textView.setTextColor(context.resources.getColor(textColor))
  }
}
