/* Stand-in for Tencent IM (not usable here): the text of a text message, kept in the stand-in's own store. */
package com.tencent.imsdk.v2;

public class V2TIMTextElem {
    private final String text;

    V2TIMTextElem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
