package com.zendetor.job.bean.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;
import com.tencent.imsdk.v2.V2TIMConversation;

import java.util.List;

/**
 * Posted on LiveEventBus when chat conversations are new (type 1001) or changed (type 1002).
 */
public class IMConversationEvent implements LiveEvent {
    /**
     * These are public, mutable fields set by whoever posts the event. Receivers branch on type
     * and should not assume the list is non-null.
     */
    public int type;
    public List<V2TIMConversation> conversationList;
}
