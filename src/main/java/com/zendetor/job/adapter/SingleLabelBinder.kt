/*
 * Binds one code/value option to a text row, where the option's isSelect flag drives the text
 * color and the check icon.
 */
package com.zendetor.job.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder
import com.zendetor.job.R
import com.zendetor.job.bean.CodeValueBean
import com.zendetor.job.databinding.ItemSingleTextBinding

class SingleLabelBinder : QuickViewBindingItemBinder<CodeValueBean, ItemSingleTextBinding>() {
  override fun convert(holder: BinderVBHolder<ItemSingleTextBinding>, data: CodeValueBean) {
    val binding = holder.viewBinding
    binding.tvText.text = data.value
    // Both branches set the color and the icon's visibility. A recycled row that showed a selected
    // option therefore loses its highlight when bound to an unselected one.
    if (data.isSelect) {
      binding.tvText.setTextColor(context.resources.getColor(R.color.color_0078FF))
      binding.ivSelect.visibility = View.VISIBLE
    } else {
      binding.tvText.setTextColor(context.resources.getColor(R.color.color_262626))
      binding.ivSelect.visibility = View.GONE
    }
  }

  override fun onCreateViewBinding(layoutInflater: LayoutInflater, parent: ViewGroup, viewType: Int): ItemSingleTextBinding {
    return ItemSingleTextBinding.inflate(layoutInflater, parent, false)
  }
}
