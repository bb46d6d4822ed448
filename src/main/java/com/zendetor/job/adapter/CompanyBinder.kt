/*
 * Binds a company list item to a card row showing the logo, name, service and audit badges, a
 * label chip, scale, area, welfare tags and the first open position. Label codes resolve through
 * getCompanyLabelList, which lazily caches the dictionary's company label list in a field of this
 * binder instance. Every view is set on both branches, so recycled rows don't show stale data.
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
import com.zendetor.job.base.SystemConst
import com.zendetor.job.bean.CompanyListBean
import com.zendetor.job.databinding.ItemCompanyListBinding

class CompanyBinder : QuickViewBindingItemBinder<CompanyListBean.ItemsBean, ItemCompanyListBinding>() {

  override fun onCreateViewBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): ItemCompanyListBinding {
    return ItemCompanyListBinding.inflate(layoutInflater, viewGroup, false)
  }

  override fun convert(holder: QuickViewBindingItemBinder.BinderVBHolder<ItemCompanyListBinding>, data: CompanyListBean.ItemsBean) {
    data ?: return
    val binding = holder.viewBinding


    Glide.with(context).load(data.logo?.url ?: "").placeholder(R.drawable.avatat_default_company).into(binding.ivLogo)
    binding.tvCompanyName.text = data.name

    // The elvis binds before ==, so a null is_service counts as false.
    binding.service.root.visibility = if (data.is_service ?: false == true) View.VISIBLE else View.GONE
    // The audit badge appears only when auth equals SystemConst.AUTH_EXAM, and any other value
    // hides it.
    binding.auth.root.visibility = if (data.auth == SystemConst.AUTH_EXAM) View.VISIBLE else View.GONE

    if (!TextUtils.isEmpty(data.labels?.replace(",", "") ?: "")) {
      binding.label.root.visibility = View.VISIBLE
      // Each non-empty code is looked up in the dictionary. The chip shows the last resolved text,
      // and a single unresolved code hides it for the whole row.
      data.labels.split(",")
        .forEach {
          if (!TextUtils.isEmpty(it)) {
            val label = getCompanyLabelList()?.get(it)?.asString ?: ""
            if (label.isBlank()) binding.label.root.visibility = View.GONE
            else binding.label.tvLabel.text = label
          }
        }
    } else binding.label.root.visibility = View.GONE

    binding.tvScale.text = data.scale_value
    binding.tvSubarea.text = data.subarea?.name ?: ""
    // A null welfare_value yields an empty list, and setLabels is still called with it.
    val list = arrayListOf<String>()
    data.welfare_value?.forEach { list.add(it.value) }
    binding.lvTags.setLabels(list)

    // Only the first position's title is shown, while the count covers all of them; two positions
    // give "等2个职位".
    if (data.infoList != null && data.infoList.size > 0) {
      binding.tvJobTitle.text = data.infoList.firstOrNull()?.title
      binding.tvJobCount.text = "等" + "${data.infoList.size}" + "个职位"
    } else {
      binding.tvJobTitle.text = ""
      binding.tvJobCount.text = ""
    }
  }

  /**
   * Cached once non-null and never reloaded while this binder instance lives.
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
