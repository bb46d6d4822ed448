/* Stand-in for Tencent IM (not usable here): a snapshot of one C2C conversation of the logged-in user, from the stand-in's own store. */
package com.tencent.imsdk.v2;

public class V2TIMConversation {
    static final int V2TIM_C2C = 1;

    private final String userID;
    private final String showName;
    private final String faceUrl;
    private final int unreadCount;
    private final V2TIMMessage lastMessage;
    private final String draftText;
    private final long draftTimestamp;

    V2TIMConversation(String userID, String showName, String faceUrl, int unreadCount, V2TIMMessage lastMessage,
                      String draftText, long draftTimestamp) {
        this.userID = userID;
        this.showName = showName;
        this.faceUrl = faceUrl;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
        this.draftText = draftText;
        this.draftTimestamp = draftTimestamp;
    }

    /** The other user. */
    public String getUserID() {
        return userID;
    }

    /** "c2c_" + the other user's id. */
    public String getConversationID() {
        return IMStore.C2C_PREFIX + userID;
    }

    /** The other user's nickname, else their id. */
    public String getShowName() {
        return showName;
    }

    /** The other user's face URL, or null. */
    public String getFaceUrl() {
        return faceUrl;
    }

    public int getType() {
        // Always 1 (C2C) here; the real SDK also gives 2 for a group conversation.
        return V2TIM_C2C;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /** The newest message, or null when all were deleted. */
    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public String getDraftText() {
        return draftText;
    }

    /** Seconds; 0 without a draft. */
    public long getDraftTimestamp() {
        return draftTimestamp;
    }
}
