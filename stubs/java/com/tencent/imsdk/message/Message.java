/* Stand-in for Tencent IM (not usable here): the SDK-internal record behind a V2TIMMessage, kept in the stand-in's own store; it only keeps who sent it. */
package com.tencent.imsdk.message;

public class Message {
    private volatile boolean messageSender;

    /** Marks the message as sent (true) or received (false) by the logged-in user; V2TIMMessage.isSelf() reads it. */
    public void setIsMessageSender(boolean isMessageSender) {
        this.messageSender = isMessageSender;
    }

    public boolean isMessageSender() {
        return messageSender;
    }
}
