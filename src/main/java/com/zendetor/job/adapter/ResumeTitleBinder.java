/*
 * Binds a ResumeTitleBean as a section heading in the résumé list, with a tip line underneath when
 * the section has no entries. For types 1 to 4 the type selects both the heading and the tip text,
 * and the empty flag decides whether the tip is shown.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.ResumeTitleBean;
import com.zendetor.job.databinding.ItemResumeTitleBinding;

public class ResumeTitleBinder extends QuickViewBindingItemBinder<ResumeTitleBean, ItemResumeTitleBinding> {
    @Override
    public ItemResumeTitleBinding onCreateViewBinding(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        return ItemResumeTitleBinding.inflate(inflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemResumeTitleBinding> holder, ResumeTitleBean resumeTitleBean) {
        // Any type outside 1 to 4 skips every case and leaves the heading and tip as they were.
        switch (resumeTitleBean.getType()) {
            case 1:
                holder.getViewBinding().tvTitleName.setText("工作经历");
                if (resumeTitleBean.isEmpty()) {//空
                    // The tip text is set only on the empty branch; the filled branch just hides
                    // the view, so leftover text from a recycled row is not seen.
                    holder.getViewBinding().tvTitleTips.setText("填写工作经历，提高求职成功率");
                    holder.getViewBinding().tvTitleTips.setVisibility(View.VISIBLE);
                } else {
                    holder.getViewBinding().tvTitleTips.setVisibility(View.GONE);
                }
                break;
            case 2:
                holder.getViewBinding().tvTitleName.setText("教育经历");
                if (resumeTitleBean.isEmpty()) {//空
                    // Work experience gets a prompt to fill it in, while education, project and
                    // training get a plain not-filled-in note.
                    holder.getViewBinding().tvTitleTips.setText("未填写教育经历");
                    holder.getViewBinding().tvTitleTips.setVisibility(View.VISIBLE);
                } else {
                    holder.getViewBinding().tvTitleTips.setVisibility(View.GONE);
                }
                break;
            case 3:
                holder.getViewBinding().tvTitleName.setText("项目经历");
                if (resumeTitleBean.isEmpty()) {//空
                    holder.getViewBinding().tvTitleTips.setText("未填写项目经历");
                    holder.getViewBinding().tvTitleTips.setVisibility(View.VISIBLE);
                } else {
                    holder.getViewBinding().tvTitleTips.setVisibility(View.GONE);
                }
                break;
            case 4:
                holder.getViewBinding().tvTitleName.setText("培训经历");
                if (resumeTitleBean.isEmpty()) {//空
                    holder.getViewBinding().tvTitleTips.setText("未填写培训经历");
                    holder.getViewBinding().tvTitleTips.setVisibility(View.VISIBLE);
                } else {
                    holder.getViewBinding().tvTitleTips.setVisibility(View.GONE);
                }
                break;
        }
    }
}
