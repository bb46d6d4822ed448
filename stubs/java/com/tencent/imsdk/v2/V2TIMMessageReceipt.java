/* Stand-in for Tencent IM (not usable here): a C2C read receipt; the stand-in's own store never delivers one (see V2TIMAdvancedMsgListener). */
package com.tencent.imsdk.v2;

public class V2TIMMessageReceipt {
    private final String userID;
    private final long timestamp;

    V2TIMMessageReceipt(String userID, long timestamp) {
        this.userID = userID;
        this.timestamp = timestamp;
    }

    public String getUserID() {
        return userID;
    }

    /** Seconds. */
    public long getTimestamp() {
        return timestamp;
    }
}
