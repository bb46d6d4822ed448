/* Stand-in for Tencent IM (not usable here): making, sending, reading and deleting C2C messages, in the stand-in's own store. */
package com.tencent.imsdk.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Calls other than create* need a login. Callbacks and listeners run synchronously on the calling thread. */
public class V2TIMMessageManager {
    static final V2TIMMessageManager INSTANCE = new V2TIMMessageManager();

    private final List<V2TIMAdvancedMsgListener> advancedMsgListeners = new CopyOnWriteArrayList<>();

    private V2TIMMessageManager() {
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !advancedMsgListeners.contains(listener)) {
            advancedMsgListeners.add(listener);
        }
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        advancedMsgListeners.remove(listener);
    }

    /** A new, unsent text message (status 1) with its id. */
    public V2TIMMessage createTextMessage(String text) {
        return new V2TIMMessage(IMStore.get().newMsgID(), new V2TIMTextElem(text), null);
    }

    /** A new, unsent custom message (status 1) with its id; the data is copied. */
    public V2TIMMessage createCustomMessage(byte[] data) {
        return new V2TIMMessage(IMStore.get().newMsgID(), null, new V2TIMCustomElem(data));
    }

    /**
     * Sends a created message to receiver (C2C only: a groupID fails). The callback gets the same object,
     * now the sender's copy. An onlineUserOnly message is kept in no one's history. priority and
     * offlinePushInfo change nothing. Returns the message id.
     */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority,
                              boolean onlineUserOnly, V2TIMOfflinePushInfo offlinePushInfo,
                              V2TIMSendCallback<V2TIMMessage> callback) {
        return send(message, receiver, groupID, onlineUserOnly, callback);
    }

    String send(V2TIMMessage message, String receiver, String groupID, boolean onlineUserOnly,
                V2TIMValueCallback<V2TIMMessage> callback) {
        IMStore.SendResult result;
        try {
            result = IMStore.get().send(message, receiver, groupID, onlineUserOnly);
        } catch (IMStore.Failure f) {
            if (callback != null) {
                callback.onError(f.code, f.getMessage());
            }
            return message == null ? null : message.getMsgID();
        }
        if (callback != null) {
            callback.onSuccess(message);
        }
        if (result.received != null) {
            V2TIMManager.getInstance().notifyReceived(result.received);
            for (V2TIMAdvancedMsgListener listener : advancedMsgListeners) {
                listener.onRecvNewMessage(result.received);
            }
        }
        V2TIMConversationManager.INSTANCE.notifyConversation(result.created, result.changed);
        return message.getMsgID();
    }

    /** Up to count messages with userID older than lastMsg (the newest when lastMsg is null), newest first. */
    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                         V2TIMValueCallback<List<V2TIMMessage>> callback) {
        List<V2TIMMessage> page;
        try {
            page = IMStore.get().history(userID, count, lastMsg);
        } catch (IMStore.Failure f) {
            if (callback != null) {
                callback.onError(f.code, f.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(page);
        }
    }

    /** Deletes the messages from the logged-in user's history only; the peer keeps theirs. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        try {
            IMStore.get().deleteMessages(messages);
        } catch (IMStore.Failure f) {
            if (callback != null) {
                callback.onError(f.code, f.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Marks everything from userID read (the sender's copies become peer-read); a change is reported as a conversation change. */
    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        V2TIMConversation changed;
        try {
            changed = IMStore.get().markRead(userID);
        } catch (IMStore.Failure f) {
            if (callback != null) {
                callback.onError(f.code, f.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
        V2TIMConversationManager.INSTANCE.notifyConversation(null, changed);
    }
}
