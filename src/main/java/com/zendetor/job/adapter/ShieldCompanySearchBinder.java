/*
 * Binds one company search result for blocking companies: its name plus an action button whose
 * text and style follow the block flag. A blocked company shows 解除 with the error color and
 * background, otherwise 屏蔽 with the service color and background. Both branches set all three
 * attributes, so a recycled row always takes the look of its current item.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.R;
import com.zendetor.job.bean.ShieldCompanySearchBean;
import com.zendetor.job.databinding.ItemShieldCompanyBinding;

/**
 * Description: 屏蔽公司搜索结果adapter
 */
public class ShieldCompanySearchBinder extends QuickViewBindingItemBinder<ShieldCompanySearchBean, ItemShieldCompanyBinding> {
    @Override
    public void convert(@NonNull BinderVBHolder<ItemShieldCompanyBinding> holder, ShieldCompanySearchBean shieldCompanySearchBean) {
        holder.getViewBinding().tvShieldCompanyName.setText(shieldCompanySearchBean.getName());
        // isBlock true means the company is already blocked, so the button offers to lift the
        // block; false offers to block it.
        if (shieldCompanySearchBean.isBlock()) {
            holder.getViewBinding().tvShieldCompanyEdit.setText("解除");
            holder.getViewBinding().tvShieldCompanyEdit.setTextColor(getContext().getResources().getColor(R.color.color_E84C3D));
            holder.getViewBinding().tvShieldCompanyEdit.setBackgroundResource(R.drawable.shape_label_error);
        } else {
            holder.getViewBinding().tvShieldCompanyEdit.setText("屏蔽");
            holder.getViewBinding().tvShieldCompanyEdit.setTextColor(getContext().getResources().getColor(R.color.color_0078FF));
            holder.getViewBinding().tvShieldCompanyEdit.setBackgroundResource(R.drawable.shape_label_service);
        }
    }

    @Override
    public ItemShieldCompanyBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int i) {
        // The row is inflated without attaching, leaving that to the RecyclerView.
        return ItemShieldCompanyBinding.inflate(layoutInflater, viewGroup, false);
    }
}
