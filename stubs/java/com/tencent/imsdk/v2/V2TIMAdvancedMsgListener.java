/* Stand-in for Tencent IM (not usable here): the listener of whole messages received by the logged-in user, fed by the stand-in's own store. */
package com.tencent.imsdk.v2;

import java.util.List;

public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }

    /**
     * Never called: a receipt goes to the sender, who is never the logged-in user when the peer reads
     * (both share this process, one logged in at a time).
     */
    public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
    }

    /** Never called: the stand-in has no revoke. */
    public void onRecvMessageRevoked(String msgID) {
    }
}
