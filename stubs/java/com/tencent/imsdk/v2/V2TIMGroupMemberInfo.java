/* Stand-in for Tencent IM (not usable here): a group member; the stand-in's own store has no groups, so none is ever made. */
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberInfo extends V2TIMUserInfo {
    V2TIMGroupMemberInfo() {
    }
}
