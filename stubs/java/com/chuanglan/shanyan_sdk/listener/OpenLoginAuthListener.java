/* Stand-in for Shanyan one-key login (sign-in service, not rebuilt): told whether the one-key login page could be opened, with a code and a JSON result. */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
