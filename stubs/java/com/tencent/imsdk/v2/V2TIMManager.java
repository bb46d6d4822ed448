/* Stand-in for Tencent IM (not usable here): the SDK entry point (init, login, C2C send, own profile), working on the stand-in's own store. */
package com.tencent.imsdk.v2;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Callbacks and listeners run synchronously on the calling thread. */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    static final int V2TIM_STATUS_LOGOUT = 3;

    private static final V2TIMManager INSTANCE = new V2TIMManager();

    private final List<V2TIMSimpleMsgListener> simpleMsgListeners = new CopyOnWriteArrayList<>();
    private volatile V2TIMSDKListener sdkListener;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return INSTANCE;
    }

    public static V2TIMMessageManager getMessageManager() {
        return V2TIMMessageManager.INSTANCE;
    }

    public static V2TIMConversationManager getConversationManager() {
        return V2TIMConversationManager.INSTANCE;
    }

    /** Keeps the listener (replacing an earlier one) and reports it connected at once. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config, V2TIMSDKListener listener) {
        sdkListener = listener;
        if (listener != null) {
            listener.onConnecting();
            listener.onConnectSuccess();
        }
        return true;
    }

    /** Logs userID in (any non-empty id; userSig is not checked), replacing whoever was logged in. */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            if (callback != null) {
                callback.onError(IMStore.ERR_INVALID_PARAMETERS, "userID is empty");
            }
            return;
        }
        IMStore.get().login(userID);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Logs out; logging out while logged out also succeeds. */
    public void logout(V2TIMCallback callback) {
        IMStore.get().logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** The logged-in user's id, or null. */
    public String getLoginUser() {
        return IMStore.get().loginUser();
    }

    /** 1 logged in, 3 logged out. */
    public int getLoginStatus() {
        // Never 2 (logging in), which the real SDK gives while a login is still under way.
        return IMStore.get().loginUser() != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public void addSimpleMsgListener(V2TIMSimpleMsgListener listener) {
        if (listener != null && !simpleMsgListeners.contains(listener)) {
            simpleMsgListeners.add(listener);
        }
    }

    /** Sends a text message to userID; returns its id. */
    public String sendC2CTextMessage(String text, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = getMessageManager().createTextMessage(text);
        return getMessageManager().send(message, userID, null, false, callback);
    }

    /** Sends a custom message to userID; returns its id. */
    public String sendC2CCustomMessage(byte[] customData, String userID, V2TIMValueCallback<V2TIMMessage> callback) {
        V2TIMMessage message = getMessageManager().createCustomMessage(customData);
        return getMessageManager().send(message, userID, null, false, callback);
    }

    /** Sets the fields of info that were set on the logged-in user, then tells the SDK listener. */
    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        V2TIMUserFullInfo updated;
        try {
            updated = IMStore.get().setSelfInfo(info);
        } catch (IMStore.Failure f) {
            if (callback != null) {
                callback.onError(f.code, f.getMessage());
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
        V2TIMSDKListener listener = sdkListener;
        if (listener != null) {
            listener.onSelfInfoUpdated(updated);
        }
    }

    /** Tells the simple message listeners about a message the logged-in user received. */
    void notifyReceived(V2TIMMessage message) {
        V2TIMUserInfo sender = new V2TIMUserInfo(message.getSender(), message.getNickName(), message.getFaceUrl());
        for (V2TIMSimpleMsgListener listener : simpleMsgListeners) {
            if (message.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                listener.onRecvC2CTextMessage(message.getMsgID(), sender, message.getTextElem().getText());
            } else {
                listener.onRecvC2CCustomMessage(message.getMsgID(), sender, message.getCustomElem().getData());
            }
        }
    }
}
