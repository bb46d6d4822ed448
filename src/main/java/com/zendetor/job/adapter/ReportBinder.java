/*
 * Binds one report reason: its text from the value, and a check image that follows the item's
 * select flag.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.R;
import com.zendetor.job.bean.CodeValueBean;
import com.zendetor.job.databinding.ItemReportBinding;

/**
 * A reason of the report screen, checked when chosen.
 */
public class ReportBinder extends QuickViewBindingItemBinder<CodeValueBean, ItemReportBinding> {

    @Override
    public ItemReportBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemReportBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemReportBinding> holder, CodeValueBean data) {
        holder.getViewBinding().tvReportReason.setText(data.getValue());
        // The image is set either way on every bind, so reused rows never keep a stale check.
        holder.getViewBinding().ivReportSelect.setImageResource(data.isSelect() ? R.drawable.cb_select : R.drawable.cb_unselect);
    }
}
