/*
 * Wraps the V2TIM instant-messaging SDK so screens can initialize it, log users in and out, page
 * through one-to-one history and conversations, send and delete messages, and read custom message
 * payloads. Every call is forwarded to the SDK singleton, and results arrive asynchronously
 * through the callbacks passed in. initIMSDK has to run before the other calls, and login replaces
 * any existing session. formatChatConvBean turns a custom message's JSON into an IMChatConvBean.
 */
package com.zendetor.job.utils;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.zendetor.job.bean.IMChatConvBean;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class IMUtils {
    public static void initIMSDK(Context context, int sdkAppID) {
        V2TIMSDKConfig config = new V2TIMSDKConfig();
        config.setLogLevel(4);
        // Connection state changes are only logged; the failure code and error text are not passed
        // on.
        V2TIMManager.getInstance().initSDK(context, sdkAppID, config, new V2TIMSDKListener() {
            @Override
            public void onConnecting() {
                LogUtils.d("正在连接到腾讯云服务器");
            }

            @Override
            public void onConnectSuccess() {
                LogUtils.d("已经成功连接到腾讯云服务器");
            }

            @Override
            public void onConnectFailed(int code, String error) {
                LogUtils.d("连接腾讯云服务器失败");
            }
        });
    }

    /**
     * An empty userID returns at once without calling callback, so the caller gets neither success
     * nor error.
     */
    public static void login(String userID, String userSig, V2TIMCallback callback) {
        if (TextUtils.isEmpty(userID)) {
            return;
        }
        // A user already logged in is logged out first, then the new user logs in. If logout
        // fails, the callback gets its error.
        if (V2TIMManager.V2TIM_STATUS_LOGINED == V2TIMManager.getInstance().getLoginStatus()) {
            logOut(new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    V2TIMManager.getInstance().login(userID, userSig, callback);
                }

                @Override
                public void onError(int code, String desc) {
                    callback.onError(code, desc);
                }
            });
        } else {
            V2TIMManager.getInstance().login(userID, userSig, callback);
        }
    }

    public static void logOut(V2TIMCallback callback) {
        V2TIMManager.getInstance().logout(callback);
    }

    public static String getLoginUser() {
        return V2TIMManager.getInstance().getLoginUser();
    }

    public static void getMessageList(String userID, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        // Fetches at most 20 one-to-one messages per call; pass the oldest message of the previous
        // page as lastMsg to continue further back.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(userID, 20, lastMsg, callback);
    }

    public static void setMessageListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getMessageManager().addAdvancedMsgListener(listener);
    }

    public static void removeMessageListener(V2TIMAdvancedMsgListener listener) {
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(listener);
    }

    public static V2TIMMessage createMessageText(String text) {
        V2TIMMessage textMessage = V2TIMManager.getMessageManager().createTextMessage(text);
        // Marks the wrapped message as sent by this user.
        textMessage.getMessage().setIsMessageSender(true);
        return textMessage;
    }

    public static V2TIMMessage createMessageCustom(byte[] data) {
        V2TIMMessage customMessage = V2TIMManager.getMessageManager().createCustomMessage(data);
        customMessage.getMessage().setIsMessageSender(true);
        return customMessage;
    }

    public static void sendMessage(V2TIMMessage message, String userID, V2TIMSendCallback<V2TIMMessage> callback) {
        V2TIMOfflinePushInfo offlinePushInfo = new V2TIMOfflinePushInfo();
        offlinePushInfo.setTitle("");
        offlinePushInfo.setDesc("");
        // Sends one-to-one: the group ID is null, the priority is default, and onlineUserOnly is
        // false, so the message is kept for offline users, with the push info built above.
        V2TIMManager.getMessageManager().sendMessage(message, userID, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT, false, offlinePushInfo, callback);
    }

    public static void deleteMessages(ArrayList<V2TIMMessage> messages, V2TIMCallback callback) {
        V2TIMManager.getMessageManager().deleteMessages(messages, callback);
    }
    public static void markMessageAsRead(String userID,V2TIMCallback callback){
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userID,callback);
    }
    public static void setConversationListener(V2TIMConversationListener listener) {
        V2TIMManager.getConversationManager().setConversationListener(listener);
    }

    public static void getConversationList(long nextSeq, V2TIMValueCallback<V2TIMConversationResult> callback) {
        // Pages hold up to 50 conversations; pass the next sequence from the previous
        // V2TIMConversationResult to continue.
        V2TIMManager.getConversationManager().getConversationList(nextSeq, 50, callback);
    }

    public static void deleteConversation(String conversationID, V2TIMCallback callback) {
        V2TIMManager.getConversationManager().deleteConversation(conversationID, callback);
    }

    public static void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        V2TIMManager.getConversationManager().getTotalUnreadMessageCount(callback);
    }

    public static void setOnTotalUnreadMessageCountChanged(V2TIMConversationListener listener) {
        // Registers through the same conversation-manager call as setConversationListener, so the
        // given listener becomes the one that receives conversation callbacks, unread-count
        // changes among them.
        V2TIMManager.getConversationManager().setConversationListener(listener);
    }


    /**
     * Returns null for any message that is not a custom element, and for one whose local data is
     * empty and whose element data is null.
     */
    public static IMChatConvBean formatChatConvBean(V2TIMMessage v2TIMMessage) {
        if (v2TIMMessage.getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
            // Local custom data takes precedence over the element's payload; when it is present,
            // it is parsed directly as an IMChatConvBean.
            String json = v2TIMMessage.getLocalCustomData();
            if (TextUtils.isEmpty(json)) {
                byte[] bytes = v2TIMMessage.getCustomElem().getData();
                if (bytes != null) {
                    String str = new String(bytes);
                    // A payload containing the quoted text "type" is parsed as a full bean; any
                    // other payload is treated as a video-call body and wrapped in a bean of type
                    // VIDEO_CALL.
                    if (str.contains("\"type\"")) {//新数据
                        return GsonUtils.fromJson(str, IMChatConvBean.class);
                    } else {//旧数据
                        IMChatConvBean bean = new IMChatConvBean();
                        bean.setType("VIDEO_CALL");

                        // A payload that fails to parse still yields the VIDEO_CALL bean, with a
                        // null video-call part, instead of throwing.
                        try {
                            bean.setVideoCallBean(GsonUtils.fromJson(str, IMChatConvBean.VideoCallBean.class));
                        } catch (Exception e) {
                            bean.setVideoCallBean(null);
                        }
                        return bean;

                    }
                }
            } else {
                return GsonUtils.fromJson(json, IMChatConvBean.class);
            }
        }

        return null;
    }


}
