/* Stand-in for Tencent IM (not usable here): the listener of the connection and of the own profile, fed by the stand-in's own store. */
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    /** Never called: the stand-in has no server to lose. */
    public void onConnectFailed(int code, String error) {
    }

    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }
}
