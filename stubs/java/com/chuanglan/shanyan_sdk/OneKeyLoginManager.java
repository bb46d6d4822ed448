/* Stand-in for Shanyan one-key login (sign-in service, not rebuilt): never logs anyone in; opening the login page always fails with code 1023 and innerDesc 一键登录不可用. */
package com.chuanglan.shanyan_sdk;

import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    private static final int CODE_UNAVAILABLE = 1023;
    private static final String RESULT_UNAVAILABLE = "{\"innerDesc\":\"一键登录不可用\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** No page is ever shown. */
    public void setAuthThemeConfig(ShanYanUIConfig portraitConfig, ShanYanUIConfig landscapeConfig) {
    }

    /** No page is ever shown. */
    public void setLoadingVisibility(boolean visible) {
    }

    /** Nothing to close: the login page is never opened. */
    public void finishAuthActivity() {
    }

    /**
     * Answers the open listener on the main thread, as the service would, with the failure code and
     * {"innerDesc":"一键登录不可用"}. The login listener is never called: nobody is logged in here.
     */
    public void openLoginAuth(boolean finishOnLogin, OpenLoginAuthListener openLoginAuthListener,
                              OneKeyLoginListener oneKeyLoginListener) {
        if (openLoginAuthListener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> openLoginAuthListener.getOpenLoginAuthStatus(CODE_UNAVAILABLE, RESULT_UNAVAILABLE));
    }
}
