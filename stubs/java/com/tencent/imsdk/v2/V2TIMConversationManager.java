/* Stand-in for Tencent IM (not usable here): the logged-in user's C2C conversation list, from the stand-in's own store. */
package com.tencent.imsdk.v2;

import java.util.Collections;

/** All calls need a login. Callbacks and the listener run synchronously on the calling thread. */
public class V2TIMConversationManager {
    static final V2TIMConversationManager INSTANCE = new V2TIMConversationManager();

    private volatile V2TIMConversationListener listener;

    private V2TIMConversationManager() {
    }

    /** Replaces the one listener. */
    public void setConversationListener(V2TIMConversationListener listener) {
        this.listener = listener;
    }

    /** A page of count conversations from index nextSeq, newest last message first. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        V2TIMConversationResult result;
        try {
            result = IMStore.get().conversations(nextSeq, count);
        } catch (IMStore.Failure f) {
            if (callback != null) {
                callback.onError(f.code, f.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    /** Removes the conversation and its history from the logged-in user's list ("c2c_" + user id). */
    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        try {
            IMStore.get().deleteConversation(conversationID);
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

    /** The sum of the unread counts of the logged-in user's conversations. */
    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        long total;
        try {
            total = IMStore.get().totalUnread();
        } catch (IMStore.Failure f) {
            if (callback != null) {
                callback.onError(f.code, f.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess(total);
        }
    }

    /** Tells the listener about a conversation of the logged-in user that was created or changed (either may be null). */
    void notifyConversation(V2TIMConversation created, V2TIMConversation changed) {
        V2TIMConversationListener l = listener;
        if (l == null) {
            return;
        }
        if (created != null) {
            l.onNewConversation(Collections.singletonList(created));
        }
        if (changed != null) {
            l.onConversationChanged(Collections.singletonList(changed));
        }
    }
}
