/* Stand-in for Shanyan one-key login (sign-in service, not rebuilt): told the outcome of a one-key login, with a code and a JSON result. */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
