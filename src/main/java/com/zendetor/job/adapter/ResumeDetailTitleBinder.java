/*
 * Binds a ResumeTitleBean as a section header in the résumé detail view. The bean's type picks the
 * heading: 1 work, 2 education, 3 project and 4 training experience. Its empty flag decides
 * whether placeholder content and an invite text and icon appear under the heading. Each case sets
 * all three placeholder views on both branches, so a recycled header does not carry over the
 * previous section's state.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.ResumeTitleBean;
import com.zendetor.job.databinding.ItemResumeDetailTitleBinding;

public class ResumeDetailTitleBinder extends QuickViewBindingItemBinder<ResumeTitleBean, ItemResumeDetailTitleBinding> {
    @Override
    public ItemResumeDetailTitleBinding onCreateViewBinding(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        // The row is inflated without attaching; the RecyclerView adds it itself.
        return ItemResumeDetailTitleBinding.inflate(inflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemResumeDetailTitleBinding> holder, ResumeTitleBean resumeTitleBean) {
        // Types outside 1 to 4 match no case, so nothing in the row is written and it keeps its
        // previous text and visibility.
        switch (resumeTitleBean.getType()) {
            case 1:
                holder.getViewBinding().tvTitleName.setText("工作经历");
                // An empty work section shows the placeholder together with the invite text and
                // icon; a filled one hides all three.
                if (resumeTitleBean.isEmpty()) {//空
                    holder.getViewBinding().tvTitleContent.setVisibility(View.VISIBLE);
                    holder.getViewBinding().tvTitleInvite.setVisibility(View.VISIBLE);
                    holder.getViewBinding().ivTitleInvite.setVisibility(View.VISIBLE);
                } else {
                    holder.getViewBinding().tvTitleContent.setVisibility(View.GONE);
                    holder.getViewBinding().tvTitleInvite.setVisibility(View.GONE);
                    holder.getViewBinding().ivTitleInvite.setVisibility(View.GONE);
                }
                break;
            case 2:
                holder.getViewBinding().tvTitleName.setText("教育经历");
                // Education, and project below, follow the same show-all or hide-all rule as work
                // experience.
                if (resumeTitleBean.isEmpty()) {//空
                    holder.getViewBinding().tvTitleContent.setVisibility(View.VISIBLE);
                    holder.getViewBinding().tvTitleInvite.setVisibility(View.VISIBLE);
                    holder.getViewBinding().ivTitleInvite.setVisibility(View.VISIBLE);
                } else {
                    holder.getViewBinding().tvTitleContent.setVisibility(View.GONE);
                    holder.getViewBinding().tvTitleInvite.setVisibility(View.GONE);
                    holder.getViewBinding().ivTitleInvite.setVisibility(View.GONE);
                }
                break;
            case 3:
                holder.getViewBinding().tvTitleName.setText("项目经历");
                if (resumeTitleBean.isEmpty()) {//空
                    holder.getViewBinding().tvTitleContent.setVisibility(View.VISIBLE);
                    holder.getViewBinding().tvTitleInvite.setVisibility(View.VISIBLE);
                    holder.getViewBinding().ivTitleInvite.setVisibility(View.VISIBLE);
                } else {
                    holder.getViewBinding().tvTitleContent.setVisibility(View.GONE);
                    holder.getViewBinding().tvTitleInvite.setVisibility(View.GONE);
                    holder.getViewBinding().ivTitleInvite.setVisibility(View.GONE);
                }
                break;
            case 4:
                holder.getViewBinding().tvTitleName.setText("培训经历");
                // Training differs: when empty only the placeholder content appears, and the
                // invite text and icon stay hidden on both branches.
                if (resumeTitleBean.isEmpty()) {//空
                    holder.getViewBinding().tvTitleContent.setVisibility(View.VISIBLE);
                    holder.getViewBinding().tvTitleInvite.setVisibility(View.GONE);
                    holder.getViewBinding().ivTitleInvite.setVisibility(View.GONE);
                } else {
                    holder.getViewBinding().tvTitleContent.setVisibility(View.GONE);
                    holder.getViewBinding().tvTitleInvite.setVisibility(View.GONE);
                    holder.getViewBinding().ivTitleInvite.setVisibility(View.GONE);
                }
                break;
        }
    }
}
