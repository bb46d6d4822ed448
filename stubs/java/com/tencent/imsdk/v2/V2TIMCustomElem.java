/* Stand-in for Tencent IM (not usable here): the payload of a custom message, kept in the stand-in's own store. */
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
    private final byte[] data;

    V2TIMCustomElem(byte[] data) {
        this.data = data == null ? null : data.clone();
    }

    public byte[] getData() {
        return data;
    }
}
