/* Stand-in for Tencent IM (not usable here): the callback of a call with a result, answered from the stand-in's own store. */
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
