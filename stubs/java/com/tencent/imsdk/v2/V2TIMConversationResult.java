/* Stand-in for Tencent IM (not usable here): one page of the logged-in user's conversation list, from the stand-in's own store. */
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMConversationResult {
    private final List<V2TIMConversation> conversationList;
    private final long nextSeq;
    private final boolean finished;

    V2TIMConversationResult(List<V2TIMConversation> conversationList, long nextSeq, boolean finished) {
        this.conversationList = conversationList;
        this.nextSeq = nextSeq;
        this.finished = finished;
    }

    public List<V2TIMConversation> getConversationList() {
        return conversationList;
    }

    /** The index after this page; pass it to getConversationList for the next page. */
    public long getNextSeq() {
        return nextSeq;
    }

    /** True when no conversation comes after this page. */
    public boolean isFinished() {
        return finished;
    }
}
