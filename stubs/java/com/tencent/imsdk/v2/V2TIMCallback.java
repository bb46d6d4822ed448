/* Stand-in for Tencent IM (not usable here): the callback of a call with no result, answered from the stand-in's own store. */
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
