/* Stand-in for Tencent IM (not usable here): a user's full profile, to set the own one or read one from the stand-in's own store. */
package com.tencent.imsdk.v2;

import java.util.HashMap;
import java.util.Map;

public class V2TIMUserFullInfo extends V2TIMUserInfo {
    int gender;
    final Map<String, byte[]> customInfo = new HashMap<>();
    // setSelfInfo changes only the fields that were set.
    boolean nickNameSet;
    boolean faceUrlSet;
    boolean genderSet;

    public V2TIMUserFullInfo() {
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
        this.nickNameSet = true;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
        this.faceUrlSet = true;
    }

    public void setGender(int gender) {
        this.gender = gender;
        this.genderSet = true;
    }

    public int getGender() {
        return gender;
    }

    /** A copy of the custom fields; empty when there are none. */
    public Map<String, byte[]> getCustomInfo() {
        return new HashMap<>(customInfo);
    }
}
