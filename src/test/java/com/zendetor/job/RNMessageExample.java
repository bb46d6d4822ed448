package com.zendetor.job;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.telvotec.RNMessageModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * React Native's part and no more (not a test: its name keeps it out of the test run): `mvn test -Dtest=RNMessageExample`
 * makes the RNMessage module with the bridge stand-in's context, calls its methods as JS would and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class RNMessageExample {

    /**
     * A test method, so that the Robolectric runner sets up Android; it prints instead of
     * asserting.
     */
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        // Resumed, so the module has a current activity for permission requests and the settings
        // screen.
        context.onHostResume(activity);
        // Every event the module sends to JS is printed as it comes.
        context.jsEventListeners.add((name, data) -> System.out.println("  event " + name + ": " + data));
        RNMessageModule module = new RNMessageModule(context);
        // what the other version's app did: start IM with the module's listeners, save a push that came in the background
        RNMessageModule.initTIM(context);
        // commit, not apply, so the push is stored before dealMessageFromBackground reads it.
        context.getSharedPreferences("RN_push_userInfo", Context.MODE_PRIVATE).edit()
                .putString("type", "2").putString("id", "15").commit();
        // the device has WeChat installed
        PackageInfo wechat = new PackageInfo();
        // A package by this name is enough for the module's WeChat checks to pass.
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);

        module.getLocation(fn("getLocation"));
        call("dealMessageFromBackground", module::dealMessageFromBackground);
        module.getVersionCallBack(fn("getVersionCallBack"));
        call("pushState(false)", () -> module.pushState(false));
        call("pushState(true)", () -> module.pushState(true));
        call("shareContent", () -> module.shareContent("https://example.com/job/7", "https://example.com/logo.png", "招聘", "高薪职位"));
        call("wechatLogin", module::wechatLogin);

        // u2 sets a profile and logs out first, so the conversation u1 opens with u2 shows it. u1
        // then sends to u2, and u2 finally lists, reads and deletes the conversation.
        module.loginWithClientId("u2", "sig", fn("loginWithClientId(u2)"));
        module.setSelfInfo("李四", 2, "", fn("setSelfInfo(李四)"));
        module.close(fn("close"));
        module.loginWithClientId("u1", "sig", fn("loginWithClientId(u1)"));
        module.setSelfInfo("张三", 1, "https://example.com/u1.png", fn("setSelfInfo(张三)"));
        module.createConversationWithName("李四", "u2", Arguments.createMap(), fn("createConversationWithName(u2)"));
        module.sendMessage(1, "你好", "u2", fn("sendMessage(u2)"));
        WritableMap job = Arguments.createMap();
        job.putString("type", "JOB");
        job.putDouble("id", 7);
        module.sendCustomMessage(job, "u2", fn("sendCustomMessage(u2)"));
        module.queryConversationId("u2", "", 20, 20, fn("queryConversationId(u2)"));
        module.close(fn("close"));

        module.loginWithClientId("u2", "sig", fn("loginWithClientId(u2)"));
        module.findConversationsWithCallback(fn("findConversationsWithCallback"));
        module.markC2CMessageAsRead("u1", fn("markC2CMessageAsRead(u1)"));
        module.readInBackground("u1", fn("readInBackground(u1)"));
        module.deleteConversion("c2c_u1", fn("deleteConversion(c2c_u1)"));
        module.findConversationsWithCallback(fn("findConversationsWithCallback"));
        call("initAVOSCloud", () -> module.initAVOSCloud(Arguments.createMap()));
        module.close(fn("close"));
    }

    /** A method JS calls without a callback; its answer to the user is a toast. */
    private static void call(String name, Runnable method) {
        System.out.println(name);
        // Reset first, so only a toast from this method is printed.
        ShadowToast.reset();
        method.run();
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static Callback fn(String name) {
        System.out.println(name);
        // The callback prints its arguments; deepToString also spells out nested arrays.
        return args -> System.out.println("  callback " + Arrays.deepToString(args));
    }
}
