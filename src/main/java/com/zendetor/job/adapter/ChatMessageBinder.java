/*
 * Draws one chat message. The text and time come from MsgConversationBinder's helpers, so the chat
 * and the conversation list show a message the same way. One of two bubbles is shown, picked by
 * isSelf.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.zendetor.job.databinding.ItemChatMessageBinding;

/**
 * One chat message: its time, and its text in a bubble on the right when the user sent it, else on the left.
 */
public class ChatMessageBinder extends QuickViewBindingItemBinder<V2TIMMessage, ItemChatMessageBinding> {
    @Override
    public ItemChatMessageBinding onCreateViewBinding(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        return ItemChatMessageBinding.inflate(inflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemChatMessageBinding> holder, V2TIMMessage item) {
        ItemChatMessageBinding binding = holder.getViewBinding();
        // Custom messages come back as a short bracketed tag, not their raw content.
        String text = MsgConversationBinder.messageText(item);
        binding.tvTime.setText(MsgConversationBinder.messageTime(item));
        // Both bubbles get a visibility on every bind because reused rows may hold the other
        // side's state.
        binding.tvLeft.setVisibility(item.isSelf() ? View.GONE : View.VISIBLE);
        binding.tvRight.setVisibility(item.isSelf() ? View.VISIBLE : View.GONE);
        binding.tvLeft.setText(text);
        binding.tvRight.setText(text);
    }
}
