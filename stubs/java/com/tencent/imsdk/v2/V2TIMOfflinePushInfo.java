/* Stand-in for Tencent IM (not usable here): the offline push text of a message; the stand-in's own store sends no pushes. */
package com.tencent.imsdk.v2;

public class V2TIMOfflinePushInfo {
    private String title;
    private String desc;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
