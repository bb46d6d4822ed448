/*
 * Binds each company album entry to an image cell by passing its url to ImgUtils.load for the
 * row's image view. The row layout is inflated without attaching, so the RecyclerView can attach
 * and recycle it.
 */
package com.zendetor.job.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.zendetor.job.bean.CompanyDetailBean
import com.zendetor.job.databinding.ItemCompanyAlbumBinding
import com.zendetor.job.utils.ImgUtils

class CompanyAlbumBinder : QuickViewBindingItemBinder<CompanyDetailBean.ElegantDemeanourBean, ItemCompanyAlbumBinding>() {
  override fun onCreateViewBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup, viewType: Int): ItemCompanyAlbumBinding {
    return ItemCompanyAlbumBinding.inflate(layoutInflater, viewGroup, false)
  }

  override fun convert(holder: BinderVBHolder<ItemCompanyAlbumBinding>, data: CompanyDetailBean.ElegantDemeanourBean) {
    ImgUtils.load(context, data.url, holder.viewBinding.image)
  }
}
