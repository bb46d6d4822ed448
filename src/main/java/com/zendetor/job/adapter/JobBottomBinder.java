/*
 * Closes a home job section. Type 2 shows a text picked by the section's job number; any other
 * type shows the default "查看更多".
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.JobBottomBean;
import com.zendetor.job.databinding.ItemJobBottomBinding;

/**
 * The row closing a home job section: "more" (type 1), or the section's own retry or edit text (type 2).
 */
public class JobBottomBinder extends QuickViewBindingItemBinder<JobBottomBean, ItemJobBottomBinding> {

    @Override
    public ItemJobBottomBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        return ItemJobBottomBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(BinderVBHolder<ItemJobBottomBinding> holder, JobBottomBean data) {
        // Every type other than 2 keeps this default, and so does any row of type 2 before the
        // switch runs.
        String text = "查看更多";
        if (data.getType() == 2) {
            // Job values 1, 2 and 3 each have their own text. Any other value, 4 for example,
            // falls to the default branch and gets the category edit text.
            switch (data.getJob()) {
                case 1:
                    text = "没有更多急聘";
                    break;
                case 2:
                    text = "没有更多最新";
                    break;
                case 3:
                    text = "重新获取定位";
                    break;
                default:
                    text = "修改感兴趣的分类";
                    break;
            }
        }
        holder.getViewBinding().tvBottom.setText(text);
    }
}
