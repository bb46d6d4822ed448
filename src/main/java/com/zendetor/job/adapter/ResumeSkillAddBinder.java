/*
 * Binds a ResumeSkillAddBean into a single-text row: onCreateViewBinding inflates the item layout
 * and convert copies the bean's name into tvSkillAdd.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.bean.ResumeSkillAddBean;
import com.zendetor.job.databinding.ItemResumeSkillAddBinding;

public class ResumeSkillAddBinder extends QuickViewBindingItemBinder<ResumeSkillAddBean, ItemResumeSkillAddBinding> {
    @Override
    public ItemResumeSkillAddBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        // Attaching is left to the RecyclerView; the parent only supplies layout parameters.
        return ItemResumeSkillAddBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemResumeSkillAddBinding> holder, ResumeSkillAddBean resumeSkillAddBean) {
        holder.getViewBinding().tvSkillAdd.setText(resumeSkillAddBean.getName());
    }
}
