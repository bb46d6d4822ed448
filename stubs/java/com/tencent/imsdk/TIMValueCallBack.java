/* Stand-in for Tencent IM (not usable here): the V1 callback that carries a value, kept in the stand-in's own store. */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
