/* Stand-in for Tencent IM (not usable here): a V1 user profile, copied from the stand-in's own store. */
package com.tencent.imsdk;

import java.util.HashMap;
import java.util.Map;

public class TIMUserProfile {
    private final String identifier;
    private final String nickName;
    private final String faceUrl;
    private final int gender;
    private final Map<String, byte[]> customInfo;

    TIMUserProfile(String identifier, String nickName, String faceUrl, int gender, Map<String, byte[]> customInfo) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
        this.gender = gender;
        this.customInfo = new HashMap<>(customInfo);
    }

    /** The user's custom fields (e.g. "company"); empty when there are none, never null. */
    public Map<String, byte[]> getCustomInfo() {
        return customInfo;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getGender() {
        return gender;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
