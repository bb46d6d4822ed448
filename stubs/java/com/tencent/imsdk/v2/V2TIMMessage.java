/* Stand-in for Tencent IM (not usable here): one C2C message as one user holds it (sender's and receiver's copies are separate), kept in the stand-in's own store. */
package com.tencent.imsdk.v2;

import com.tencent.imsdk.message.Message;

public class V2TIMMessage {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;

    public static final int V2TIM_PRIORITY_DEFAULT = 0;

    static final int V2TIM_MSG_STATUS_SENDING = 1;
    static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;

    private final String msgID;
    private final int elemType;
    private final V2TIMTextElem textElem;
    private final V2TIMCustomElem customElem;
    private final Message message = new Message();

    // Filled in by IMStore when the message is sent; guarded by the IMStore lock.
    /** Send order, process-wide; 0 until sent. */
    long seq;
    long timestamp;
    String sender;
    String userID;
    String nickName;
    String faceUrl;
    int status = V2TIM_MSG_STATUS_SENDING;
    boolean read;
    boolean peerRead;
    /** On a receiver's copy: the sender's copy, whose isPeerRead is set when this one is read. */
    V2TIMMessage senderCopy;

    V2TIMMessage(String msgID, V2TIMTextElem textElem, V2TIMCustomElem customElem) {
        this.msgID = msgID;
        this.textElem = textElem;
        this.customElem = customElem;
        this.elemType = textElem != null ? V2TIM_ELEM_TYPE_TEXT : V2TIM_ELEM_TYPE_CUSTOM;
    }

    /** The receiver's copy of this sent message: same id, time and content, unread. */
    V2TIMMessage copyForReceiver() {
        V2TIMMessage copy = new V2TIMMessage(msgID, textElem, customElem);
        copy.seq = seq;
        copy.timestamp = timestamp;
        copy.sender = sender;
        copy.userID = sender;
        copy.nickName = nickName;
        copy.faceUrl = faceUrl;
        copy.status = status;
        copy.read = false;
        copy.senderCopy = this;
        copy.message.setIsMessageSender(false);
        return copy;
    }

    public String getMsgID() {
        return msgID;
    }

    /** Seconds; 0 until sent. */
    public long getTimestamp() {
        return timestamp;
    }

    public String getSender() {
        return sender;
    }

    /** The other party of the C2C conversation: the receiver on the sender's copy, the sender on the receiver's. */
    public String getUserID() {
        return userID;
    }

    /** The sender's nickname when the message was sent. */
    public String getNickName() {
        return nickName;
    }

    /** The sender's face URL when the message was sent. */
    public String getFaceUrl() {
        return faceUrl;
    }

    /** There are no friends in the stand-in, so no remark. */
    public String getFriendRemark() {
        return null;
    }

    /** 1 sending (not sent yet), 2 sent, 3 failed. */
    public int getStatus() {
        return status;
    }

    public boolean isSelf() {
        return message.isMessageSender();
    }

    public boolean isRead() {
        return read;
    }

    public boolean isPeerRead() {
        return peerRead;
    }

    /** 1 text, 2 custom. */
    public int getElemType() {
        return elemType;
    }

    /** Null unless a text message. */
    public V2TIMTextElem getTextElem() {
        return textElem;
    }

    /** Null unless a custom message. */
    public V2TIMCustomElem getCustomElem() {
        return customElem;
    }

    /** Always empty: nothing in the app sets local data. */
    public String getLocalCustomData() {
        return "";
    }

    public Message getMessage() {
        return message;
    }
}
