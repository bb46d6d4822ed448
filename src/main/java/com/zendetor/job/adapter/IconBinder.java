package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.R;
import com.zendetor.job.bean.IconBean;
import com.zendetor.job.databinding.ItemIconBinding;

/**
 * A shortcut icon of the home menu: picture and title, a fifth of the row wide.
 */
public class IconBinder extends QuickViewBindingItemBinder<IconBean, ItemIconBinding> {

    @Override
    public ItemIconBinding onCreateViewBinding(LayoutInflater layoutInflater, ViewGroup viewGroup, int viewType) {
        ItemIconBinding binding = ItemIconBinding.inflate(layoutInflater, viewGroup, false);
        // Five icons fill a row, in the grid and in the single paged row alike.
        int width = viewGroup.getWidth() > 0 ? viewGroup.getWidth() : viewGroup.getResources().getDisplayMetrics().widthPixels;
        // A parent not yet laid out has width 0, so the screen width is used: 1080 px gives 216 px
        // per icon. The width is fixed at creation, not on rebind.
        binding.getRoot().getLayoutParams().width = width / 5;
        return binding;
    }

    @Override
    public void convert(BinderVBHolder<ItemIconBinding> holder, IconBean data) {
        Glide.with(getContext()).load(data.getImage()).placeholder(R.drawable.home_icon_placeholder)
                .into(holder.getViewBinding().ivIcon);
        holder.getViewBinding().tvTitle.setText(data.getTitle());
    }
}
