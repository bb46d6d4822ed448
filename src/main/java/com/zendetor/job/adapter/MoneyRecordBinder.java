/*
 * Binds one e-money record of the company: title, creation time and amount, each shown as the
 * record gives it. The amount's sign picks its colour.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.R;
import com.zendetor.job.bean.CompanyMoneyBean;
import com.zendetor.job.databinding.ItemMoneyRecordBinding;

/**
 * One e-money record of the company: what for, when, and the amount (spent in red, received in blue).
 */
public class MoneyRecordBinder extends QuickViewBindingItemBinder<CompanyMoneyBean.Record, ItemMoneyRecordBinding> {
    @NonNull
    @Override
    public ItemMoneyRecordBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        return ItemMoneyRecordBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemMoneyRecordBinding> holder, CompanyMoneyBean.Record data) {
        holder.getViewBinding().tvRecordTitle.setText(data.getTitle());
        holder.getViewBinding().tvRecordTime.setText(data.getCreated_at());
        holder.getViewBinding().tvRecordAmount.setText(data.getAmount());
        // The amount is a string, and only a leading "-" picks red: "-20" shows red, "20" or "+20"
        // shows blue.
        holder.getViewBinding().tvRecordAmount.setTextColor(getContext().getResources().getColor(
                data.getAmount().startsWith("-") ? R.color.color_E84C3D : R.color.color_0078FF));
    }
}
