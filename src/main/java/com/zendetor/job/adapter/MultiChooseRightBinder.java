/*
 * Renders one right-column entry of the chooser. The name goes into the label, whose selected
 * state follows the bean's flag, and a check icon appears only for selected entries.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.MultiChooseRightBean;
import com.zendetor.job.databinding.ItemChooseRightBinding;

public class MultiChooseRightBinder extends QuickViewBindingItemBinder<MultiChooseRightBean, ItemChooseRightBinding> {

    @NonNull
    @Override
    public ItemChooseRightBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        return ItemChooseRightBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemChooseRightBinding> holder, MultiChooseRightBean data) {
        holder.getViewBinding().tvRightName.setText(data.getName());
        holder.getViewBinding().tvRightName.setSelected(data.isSelect());
        // INVISIBLE rather than GONE keeps the icon's space reserved, so the name does not shift
        // when selection toggles. A false flag hides the icon again on a recycled row.
        holder.getViewBinding().ivRightSelect.setVisibility(data.isSelect()? View.VISIBLE : View.INVISIBLE);
    }
}
