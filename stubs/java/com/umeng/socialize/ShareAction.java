/* Stand-in for Umeng share (share and WeChat sign-in service, not rebuilt): shares nothing; opening the share board reports an error at once, on the calling thread. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    /**
     * The link is dropped here, while Umeng's ShareAction shares it.
     */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** The listener gets onError for the first platform of the board. */
    public void open() {
        if (listener != null) {
            listener.onError(displayList.length > 0 ? displayList[0] : null, new Throwable("分享服务不可用"));
        }
    }
}
