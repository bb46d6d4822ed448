/* Stand-in for Umeng push (push service, not rebuilt): told whether switching push on or off worked. */
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
