/*
 * Starts the IM SDK once for the process and logs the app's current user in to IM. onCreate
 * initialises the SDK first, so the conversation listener and each login run against a ready SDK.
 * The listener turns new and changed conversations into IMConversationEvent posts on the app-wide
 * event bus, typed 1001 and 1002. loginIM runs at start and again on every LoginEvent, and does
 * nothing while SystemConst reports no login.
 */
package com.zendetor.job;

import android.app.Application;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.LoginEvent;
import com.zendetor.job.bean.event.IMConversationEvent;
import com.zendetor.job.ui.chat.ChatActivity;
import com.zendetor.job.utils.IMUtils;

import java.util.List;

/**
 * The app: starts IM, keeps the logged-in user logged in to it and tells the screens when conversations change.
 */
public class App extends Application {
    private static final int IM_SDK_APP_ID = 1400000000;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before the listener is set and before any login.
        IMUtils.initIMSDK(this, IM_SDK_APP_ID);
        IMUtils.setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                postConversationEvent(1001, conversationList);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                postConversationEvent(1002, conversationList);
            }
        });
        // observeForever has no lifecycle owner, so this observer stays for the whole process and
        // each later app login also logs in to IM.
        LiveEventBus.get(LoginEvent.class).observeForever(event -> loginIM());
        // Covers a user who is already logged in when the app starts, since no LoginEvent comes in
        // that case.
        loginIM();
    }

    /** Logs the app's logged-in user in to IM under the IM account of their user id, with their name as nickname. */
    private void loginIM() {
        if (SystemConst.isLogin()) {
            IMUtils.login(ChatActivity.imUserId(SystemConst.getUserId()), "", new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    // The nickname is set only after IM login succeeds; the null callback means
                    // the outcome of setSelfInfo is not checked.
                    V2TIMUserFullInfo info = new V2TIMUserFullInfo();
                    info.setNickname(SystemConst.getUserName());
                    V2TIMManager.getInstance().setSelfInfo(info, null);
                }

                // A failed login is not retried here; the next LoginEvent calls loginIM again.
                @Override
                public void onError(int code, String desc) {
                }
            });
        }
    }

    private static void postConversationEvent(int type, List<V2TIMConversation> conversationList) {
        IMConversationEvent event = new IMConversationEvent();
        event.type = type;
        event.conversationList = conversationList;
        LiveEventBus.get(IMConversationEvent.class).post(event);
    }
}
