/* Stand-in for Tencent IM (not usable here): the callback of a message send, answered from the stand-in's own store. */
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> extends V2TIMValueCallback<T> {
    /** Upload progress in percent; text and custom messages have nothing to upload, so the stand-in never calls it. */
    void onProgress(int progress);
}
