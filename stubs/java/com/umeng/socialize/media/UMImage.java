/* Stand-in for Umeng share (share and WeChat sign-in service, not rebuilt): an image to share, by its URL. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
