/*
 * Binds one browsing-record entry to a company card row, using the item's nested company for the
 * logo, name, badges, label chip, scale, area and a summary of open positions. convert resolves
 * label codes through getCompanyLabelList, which caches the dictionary's company label list in a
 * field after the first successful read, so later rows reuse it without calling
 * SystemConst.getDict again. Each branch sets visibility or text explicitly, so a recycled row
 * never keeps the previous company's state.
 */
package com.zendetor.job.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.google.gson.JsonObject
import com.zendetor.job.R
import com.zendetor.job.base.BrowseListBean
import com.zendetor.job.base.SystemConst
import com.zendetor.job.databinding.ItemRecordFollowMeBinding

class BrowsingRecordFollowMeBinder : QuickViewBindingItemBinder<BrowseListBean.ItemsBean, ItemRecordFollowMeBinding>() {


  override fun onCreateViewBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): ItemRecordFollowMeBinding {
    return ItemRecordFollowMeBinding.inflate(layoutInflater, viewGroup, false)
  }

  override fun convert(holder: BinderVBHolder<ItemRecordFollowMeBinding>, data: BrowseListBean.ItemsBean) {
    data ?: return
    val binding = holder.viewBinding
    val company = data.company

    // An absent logo loads an empty string, and the default company avatar shows in its place.
    Glide.with(context).load(company.logo?.url ?: "").placeholder(R.drawable.avatat_default_company).into(binding.ivLogo)
    binding.tvCompanyName.text = company.name

    // The elvis binds before ==, so a null is_service is treated as false and the service badge
    // shows only for an explicit true.
    binding.service.root.visibility = if (company.is_service ?: false == true) View.VISIBLE else View.GONE
    binding.auth.root.visibility = if (company.auth == SystemConst.AUTH_EXAM) View.VISIBLE else View.GONE

    // Commas are stripped before the emptiness check, so a labels value of ",," counts as empty
    // and hides the chip.
    if (!TextUtils.isEmpty(company.labels?.replace(",", "") ?: "")) {
      binding.label.root.visibility = View.VISIBLE
      // The single chip ends up holding the text of the last code found in the dictionary. Any
      // code with no entry sets the chip to GONE, and later codes only change its text.
      company.labels.split(",")
        .forEach {
          if (!TextUtils.isEmpty(it)) {
            val label = getCompanyLabelList()?.get(it)?.asString ?: ""
            if (label.isBlank()) binding.label.root.visibility = View.GONE
            else binding.label.tvLabel.text = label
          }
        }
    } else binding.label.root.visibility = View.GONE

    binding.tvScale.text = company.scale_value
    binding.tvSubarea.text = company.subarea?.name ?: ""
    if (company.infoList != null && company.infoList.size > 0) {
      binding.tvJobTitle.text = company.infoList.firstOrNull()?.title
      // With three positions this reads "等3个职位".
      binding.tvJobCount.text = "等" + "${company.infoList.size}" + "个职位"
    } else {
      binding.tvJobTitle.text = ""
      binding.tvJobCount.text = ""
    }
  }


  /**
   * Stays null until the dictionary yields a label list, so a null dict leaves it null and the
   * next call retries.
   */
  private var mCompanyLabelList: JsonObject? = null
  private fun getCompanyLabelList(): JsonObject? {
    if (mCompanyLabelList == null) {
      val dict = SystemConst.getDict()
      mCompanyLabelList = dict?.getcOMPANY_LABEL_LIST()
    }
    return mCompanyLabelList
  }
}
