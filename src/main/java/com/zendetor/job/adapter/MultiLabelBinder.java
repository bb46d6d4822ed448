/*
 * Renders a titled group of single-line labels from a MoreLabelBean and writes label clicks back
 * into the bean. A click clears every label's select flag, marks the label whose code matches the
 * view's first selected item, and stores that code as the group's selected code. Each bind then
 * marks the view again from the flags, so the selection survives scrolling and recycling.
 */
package com.zendetor.job.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.CodeValueBean;
import com.zendetor.job.bean.MoreLabelBean;
import com.zendetor.job.databinding.ItemMoreLabelBinding;

import java.util.List;

public class MultiLabelBinder extends QuickViewBindingItemBinder<MoreLabelBean, ItemMoreLabelBinding> {

    @NonNull
    @Override
    public ItemMoreLabelBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        return ItemMoreLabelBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemMoreLabelBinding> holder, MoreLabelBean data) {
        holder.getViewBinding().tvLvTitle.setText(data.getName());
        // Each label shows the bean's value, cut to one line with a trailing ellipsis.
        holder.getViewBinding().lv.setLabels(data.getLabels(), (label, position, bean) -> {
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setMaxLines(1);
            return bean.getValue();
        });
        // keep only the clicked label marked as selected in the bean
        holder.getViewBinding().lv.setOnLabelClickListener((label, bean, position) -> {
            // The view's selection is read when the click arrives, and its first entry decides
            // which bean becomes selected.
            List<CodeValueBean> codeValueBeans = holder.getViewBinding().lv.getSelectLabelDatas();
            for (CodeValueBean codeValueBean : data.getLabels()) {
                if (codeValueBean.isSelect()) {
                    codeValueBean.setSelect(false);
                }
            }
            for (CodeValueBean codeValueBean : data.getLabels()) {
                // Matching is by code, so every label sharing that code gets marked, and the last
                // match's code is the one stored.
                if (codeValueBean.getCode().equals(codeValueBeans.get(0).getCode())) {
                    codeValueBean.setSelect(true);
                    data.setSelectCode(codeValueBean.getCode());
                }
            }
        });

        // Marks are restored from the flags, one call per selected index. For example, flags
        // [false, true, false] lead to a single setSelects(1).
        for (int i = 0; i < data.getLabels().size(); i++) {
            if (data.getLabels().get(i).isSelect()){
                holder.getViewBinding().lv.setSelects(i);
            }
        }
    }

}
