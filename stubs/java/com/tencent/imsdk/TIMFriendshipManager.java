/* Stand-in for Tencent IM (not usable here): the V1 profile look-up, answered from the stand-in's own store. */
package com.tencent.imsdk;

import com.tencent.imsdk.v2.IMStore;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TIMFriendshipManager {
    /** Same code as IMStore's "not logged in" (6014), which is package-private to com.tencent.imsdk.v2. */
    private static final int ERR_NOT_LOGGED_IN = 6014;

    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private TIMFriendshipManager() {
    }

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /**
     * Answers one profile per id, in the order given. A user the store does not know gets a profile with
     * the id as nickname. forceUpdate changes nothing: there is only the one store.
     */
    public void getUsersProfile(List<String> identifiers, boolean forceUpdate,
                                TIMValueCallBack<List<TIMUserProfile>> callback) {
        if (V2TIMManager.getInstance().getLoginUser() == null) {
            if (callback != null) {
                callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
            }
            return;
        }
        List<TIMUserProfile> profiles = new ArrayList<>();
        if (identifiers != null) {
            for (String id : identifiers) {
                V2TIMUserFullInfo info = IMStore.getUserProfile(id);
                if (info == null) {
                    profiles.add(new TIMUserProfile(id, id, "", 0, new HashMap<String, byte[]>()));
                } else {
                    profiles.add(new TIMUserProfile(id, orEmpty(info.getNickName()), orEmpty(info.getFaceUrl()),
                            info.getGender(), info.getCustomInfo()));
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(profiles);
        }
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
