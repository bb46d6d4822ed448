/* Stand-in for Tencent IM (not usable here): the listener of the logged-in user's conversation list, fed by the stand-in's own store. */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMConversationListener {
    /** Never called: there is no server to sync with. */
    public void onSyncServerStart() {
    }

    /** Never called: there is no server to sync with. */
    public void onSyncServerFinish() {
    }

    /** Never called: there is no server to sync with. */
    public void onSyncServerFailed() {
    }

    public void onNewConversation(List<V2TIMConversation> conversationList) {
    }

    public void onConversationChanged(List<V2TIMConversation> conversationList) {
    }
}
