/*
 * Binds one IM conversation of the message list: face, shown name, last message, its time and an
 * unread badge. Its static messageText and messageTime also serve ChatMessageBinder. Custom
 * messages are read through IMUtils.formatChatConvBean and shown only as a short tag.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.zendetor.job.R;
import com.zendetor.job.bean.IMChatConvBean;
import com.zendetor.job.databinding.ItemMsgConversationBinding;
import com.zendetor.job.utils.FormatDateUtils;
import com.zendetor.job.utils.IMUtils;

import java.util.Date;

/**
 * One conversation of the message list: the other party's face and name, the last message, its time and the unread count.
 */
public class MsgConversationBinder extends QuickViewBindingItemBinder<V2TIMConversation, ItemMsgConversationBinding> {
    @Override
    public ItemMsgConversationBinding onCreateViewBinding(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        return ItemMsgConversationBinding.inflate(inflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemMsgConversationBinding> holder, V2TIMConversation item) {
        ItemMsgConversationBinding binding = holder.getViewBinding();
        // The placeholder stays when the conversation has no face URL or while it loads.
        Glide.with(getContext()).load(item.getFaceUrl()).placeholder(R.drawable.ic_chat_face).into(binding.ivFace);
        binding.tvName.setText(item.getShowName());
        V2TIMMessage last = item.getLastMessage();
        binding.tvMsg.setText(messageText(last));
        // A conversation with no last message shows empty text and empty time; messageText returns
        // "" for null itself.
        binding.tvTime.setText(last == null ? "" : messageTime(last));
        int unread = item.getUnreadCount();
        // A count of 0 hides the badge; 5 shows "5", and 150 shows "99+".
        binding.tvUnread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        binding.tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }

    /** What a message says in a list or a bubble: its text, or a short name of a custom message. */
    public static String messageText(V2TIMMessage message) {
        // A null message gives empty text, so callers need not check.
        if (message == null) {
            return "";
        }
        if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            IMChatConvBean bean = IMUtils.formatChatConvBean(message);
            // A custom message whose parsed type is "VIDEO_CALL" shows the video-call tag. Any
            // other custom message, or one that does not parse, shows the generic tag.
            return bean != null && "VIDEO_CALL".equals(bean.getType()) ? "[视频通话]" : "[消息]";
        }
        // Every other message type is read as text through its text element.
        return message.getTextElem().getText();
    }

    public static String messageTime(V2TIMMessage message) {
        // The timestamp is in seconds, so it is multiplied by 1000 for Date: 60 becomes 60000 ms.
        // It is shown as month-day hour:minute.
        return FormatDateUtils.formatDate(new Date(message.getTimestamp() * 1000), "MM-dd HH:mm");
    }
}
