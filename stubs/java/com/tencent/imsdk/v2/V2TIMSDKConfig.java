/* Stand-in for Tencent IM (not usable here): the SDK settings (there is no log to level). */
package com.tencent.imsdk.v2;

public class V2TIMSDKConfig {
    public void setLogLevel(int logLevel) {
    }
}
