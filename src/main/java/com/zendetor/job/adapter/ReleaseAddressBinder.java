/*
 * Renders one saved address entry. Its select flag picks both the pin icon, address_select or
 * lable_address_gray, and the name color, color_0078FF or color_666666. The icon and text
 * therefore switch together, and an unselected bind resets a recycled row.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.R;
import com.zendetor.job.bean.AddressUsedBean;
import com.zendetor.job.databinding.ItemAddressUsedBinding;

public class ReleaseAddressBinder extends QuickViewBindingItemBinder<AddressUsedBean, ItemAddressUsedBinding> {

    @Override
    public void convert(@NonNull BinderVBHolder<ItemAddressUsedBinding> holder, AddressUsedBean data) {
        holder.getViewBinding().tvAddressUsed.setText(data.getName());
        // Glide loads the drawable resource chosen by the flag, so each bind replaces whatever
        // icon the recycled view held.
        Glide.with(getContext()).load(data.isSelect() ? R.drawable.address_select : R.drawable.lable_address_gray).into(holder.getViewBinding().ivAddressUsedLoc);
        holder.getViewBinding().tvAddressUsed.setTextColor(getContext().getResources().getColor(data.isSelect() ? R.color.color_0078FF : R.color.color_666666));
    }

    @NonNull
    @Override
    public ItemAddressUsedBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        return ItemAddressUsedBinding.inflate(layoutInflater, viewGroup, false);
    }

}
