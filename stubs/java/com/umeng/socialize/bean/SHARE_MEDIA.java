/* Stand-in for Umeng share (share and WeChat sign-in service, not rebuilt): the platforms the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
