/*
 * Drives the RNMessage React Native module as JS would: each method gets a callback, and the test
 * reads the arguments it was called with. It expects [result, false] on success and [message,
 * true] on an error. Before each test it makes a fresh app, activity and React context, collects
 * JS events in a list, and starts the IM client; after each test it logs IM out. Tests cover
 * location, a push saved in the background, the version, the push switch, sharing and sign-in, and
 * IM login, conversations, messages and the user's own profile.
 */
package com.zendetor.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.telvotec.RNMessageModule;
import com.tencent.imsdk.v2.V2TIMManager;
import com.umeng.message.PushAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The RNMessage React Native module, called as JS would through the bridge, Umeng and IM stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class RNMessageModuleTest {
    /**
     * The resumed activity that hosts the React context; the tests read permissions, location,
     * started intents and shared preferences through it.
     */
    private Activity activity;
    private RNMessageModule module;
    /**
     * Each JS event the module emits, as [name, data] in the order emitted; the listener added in
     * setUp fills it.
     */
    private final List<Object[]> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppDriver.fresh();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext context = new ReactApplicationContext(activity);
        // Marks the activity as the context's host, as React does when the screen resumes.
        context.onHostResume(activity);
        context.jsEventListeners.add((name, data) -> events.add(new Object[]{name, data}));
        module = new RNMessageModule(context);
        // Starts the IM client on this context; every IM test logs in through it, and tearDown
        // logs out so one test's user does not carry into the next.
        RNMessageModule.initTIM(context);
        // Clears toasts left over from setup, so a test's getTextOfLatestToast sees only its own.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        V2TIMManager.getInstance().logout(null);
    }

    /**
     * Passes method a callback that stores its arguments, and fails if the callback has not run by
     * the time method returns; an answer given later is never seen.
     */
    private static Object[] ask(Consumer<Callback> method) {
        Object[][] got = new Object[1][];
        method.accept(args -> got[0] = args);
        assertNotNull("no callback", got[0]);
        return got[0];
    }

    /**
     * Success shape: exactly two arguments, the second false. The first is returned cast to
     * whatever the caller expects, e.g. a ReadableMap or WritableArray, so a wrong type fails with
     * ClassCastException at the caller.
     */
    private static <T> T ok(Object[] args) {
        assertEquals(2, args.length);
        assertEquals(false, args[1]);
        @SuppressWarnings("unchecked") T result = (T) args[0];
        return result;
    }

    /**
     * Error shape: the first argument is the message desc and the second is true; the argument
     * count is not checked.
     */
    private static void err(Object[] args, String desc) {
        assertEquals(desc, args[0]);
        assertEquals(true, args[1]);
    }

    /**
     * A successful IM login answers true as its result.
     */
    private void login(String id) {
        assertEquals(true, ok(ask(f -> module.loginWithClientId(id, "sig", f))));
    }

    private void logout() {
        assertEquals(true, ok(ask(module::close)));
    }

    /**
     * Sends as from and then logs out, so the receiving user can log in afterwards and find the
     * message waiting.
     */
    private void sendText(String from, String to, String text) {
        login(from);
        ok(ask(f -> module.sendMessage(1, text, to, f)));
        logout();
    }

    /**
     * Grants both location permissions and switches device location on or off, then returns the
     * shadow so a test can add providers and fixes.
     */
    private ShadowLocationManager location(boolean on) {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager lm = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        lm.setLocationEnabled(on);
        return lm;
    }

    /**
     * Captures what method prints to System.out as UTF-8, and restores the real stream even if
     * method throws.
     */
    private static String printed(Runnable method) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, StandardCharsets.UTF_8));
        try {
            method.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString(StandardCharsets.UTF_8);
    }

    @Test
    public void locationWithoutPermissionAsksForIt() {
        // Without permission the answer is still a success, but its map has no latitude, and fine
        // location is the first permission requested.
        ReadableMap answer = ok(ask(module::getLocation));
        assertFalse(answer.hasKey("late"));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void locationOffOpensTheLocationSettings() {
        location(false);
        // With permission granted but location off, the answer is a null success and the location
        // settings screen is started for a result.
        assertNull(ok(ask(module::getLocation)));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
    }

    @Test
    public void locationAnswersTheLastFix() {
        ShadowLocationManager lm = location(true);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        lm.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        // The last known network fix, 31.23 and 121.47, comes back at once under the keys late and
        // long.
        ReadableMap answer = ok(ask(module::getLocation));
        assertEquals(31.23, answer.getDouble("late"), 1e-9);
        assertEquals(121.47, answer.getDouble("long"), 1e-9);
        // the first new fix ends the updates asked for
        lm.simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // Idling the looper delivers the simulated fix; an empty request list afterwards shows the
        // module's listener removed itself.
        assertTrue(lm.getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void pushSavedInTheBackgroundIsReplayedOnce() {
        SharedPreferences prefs = activity.getSharedPreferences("RN_push_userInfo", Context.MODE_PRIVATE);
        // A saved push with an id but no type is not replayed: no event is emitted, and the id
        // stays saved, as the later event's id "15" shows.
        prefs.edit().putString("id", "15").commit();
        module.dealMessageFromBackground();
        assertTrue(events.isEmpty());
        prefs.edit().putString("type", "2").putString("url", "https://example.com/p").commit();
        module.dealMessageFromBackground();
        assertEquals(1, events.size());
        assertEquals("RN_receivePushMessage", events.get(0)[0]);
        ReadableMap push = (ReadableMap) events.get(0)[1];
        assertEquals(1, push.getInt("state"));
        // The type arrives as a number, though it was saved as the string "2".
        assertEquals(2, push.getInt("type"));
        assertEquals("15", push.getString("id"));
        assertEquals("https://example.com/p", push.getString("url"));
        // Replaying empties the whole preferences file, so the third call finds nothing and emits
        // no second event.
        assertTrue(prefs.getAll().isEmpty());
        module.dealMessageFromBackground();
        assertEquals(1, events.size());
    }

    @Test
    public void versionIsTheAppVersion() {
        // The version answered matches the 1.0.0 shown on the about screen.
        assertEquals("1.0.0", ok(ask(module::getVersionCallBack)));
    }

    @Test
    public void pushSwitchesOffAndOn() {
        // Each switch shows a toast with the new state and turns the push agent off or on to
        // match.
        module.pushState(false);
        assertEquals("消息通知已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(PushAgent.getInstance(activity).isEnabled());
        module.pushState(true);
        assertEquals("消息通知已开启", ShadowToast.getTextOfLatestToast());
        assertTrue(PushAgent.getInstance(activity).isEnabled());
    }

    @Test
    public void shareAndWechatSignInNeedWechatAndNeverSignIn() {
        Runnable share = () -> module.shareContent("https://example.com/job/7", "https://example.com/logo.png", "招聘", "高薪职位");
        // Without the com.tencent.mm package installed, sharing prints nothing and sign-in shows
        // no toast.
        assertEquals("", printed(share));
        module.wechatLogin();
        assertNull(ShadowToast.getTextOfLatestToast());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // Once the package is installed, both calls go further and fail: sharing prints its
        // failure, sign-in shows it as a toast, and no event reaches JS.
        assertTrue(printed(share).contains("分享失败java.lang.Throwable: 分享服务不可用"));
        module.wechatLogin();
        assertEquals("失败：微信登录服务不可用", ShadowToast.getTextOfLatestToast());
        assertTrue(events.isEmpty());
    }

    @Test
    public void imLoginBindsThePushAliasAndLogoutRemovesIt() {
        login("t10-login");
        assertEquals("t10-login", V2TIMManager.getInstance().getLoginUser());
        // Login adds the user id as an alias of type NT_Push, and logout removes both that alias
        // and the IM login user.
        assertTrue(PushAgent.getInstance(activity).getAliases("NT_Push").contains("t10-login"));
        logout();
        assertNull(V2TIMManager.getInstance().getLoginUser());
        assertFalse(PushAgent.getInstance(activity).getAliases("NT_Push").contains("t10-login"));
        // An empty id fails with an error instead of logging in.
        err(ask(f -> module.loginWithClientId("", "sig", f)), "userID is empty");
    }

    @Test
    public void conversationListShowsAnUnreadMessageWithItsProfileUntilRead() {
        login("t10-list-b");
        // User b sets a profile first, so the conversation user a sees carries b's nickname,
        // gender (as the string "1") and face URL.
        ok(ask(f -> module.setSelfInfo("王五", 1, "https://example.com/b.png", f)));
        logout();
        sendText("t10-list-b", "t10-list-a", "在吗");
        login("t10-list-a");
        WritableArray list = ok(ask(module::findConversationsWithCallback));
        // There is one conversation, its id prefixed with c2c_, holding one unread message from
        // the other side.
        assertEquals(1, list.size());
        ReadableMap conv = list.getMap(0);
        assertEquals("c2c_t10-list-b", conv.getString("conversationID"));
        assertEquals(1, conv.getInt("unreadCount"));
        assertEquals("王五", conv.getString("nick_name"));
        assertEquals("1", conv.getString("gender"));
        assertEquals("https://example.com/b.png", conv.getString("faceUrl"));
        assertFalse(conv.getMap("lastMessage").getBoolean("isSelf"));
        assertEquals("在吗", conv.getMap("lastMessage").getMap("textElem").getString("text"));

        assertEquals(true, ok(ask(f -> module.markC2CMessageAsRead("t10-list-b", f))));
        // Marking the conversation read emits the new total unread count to JS as the string "0";
        // after that the list shows 0 unread.
        assertEquals("RN_updateUnreadMessaggeCount", events.get(events.size() - 1)[0]);
        assertEquals("0", events.get(events.size() - 1)[1]);
        WritableArray after = ok(ask(module::findConversationsWithCallback));
        assertEquals(0, after.getMap(0).getInt("unreadCount"));
        // An empty peer id fails here too, as it does for login.
        err(ask(f -> module.readInBackground("", f)), "userID is empty");
    }

    @Test
    public void sentTextAndCustomMessagesComeBackAndFillTheHistory() {
        login("t10-send-a");
        ReadableMap text = ok(ask(f -> module.sendMessage(1, "你好", "t10-send-b", f)));
        // A sent text answers with the message itself: sender is the logged-in user, userID is the
        // peer, and isSelf is true.
        assertEquals("t10-send-a", text.getString("sender"));
        assertEquals("t10-send-b", text.getString("userID"));
        assertTrue(text.getBoolean("isSelf"));
        assertEquals("你好", text.getMap("textElem").getString("text"));
        WritableMap job = Arguments.createMap();
        job.putString("type", "JOB");
        job.putDouble("id", 7);
        ReadableMap custom = ok(ask(f -> module.sendCustomMessage(job, "t10-send-b", f)));
        // A custom message has elemType 2, and its data map comes back with the same keys; the id
        // put in as a double reads back as the int 7.
        assertEquals(2, custom.getInt("elemType"));
        assertEquals("JOB", custom.getMap("customElem").getMap("data").getString("type"));
        assertEquals(7, custom.getMap("customElem").getMap("data").getInt("id"));

        WritableArray history = ok(ask(f -> module.queryConversationId("t10-send-b", "", 20, 20, f)));
        // With 20 as the last argument, the history lists both messages oldest first; with 1 only
        // the newest, the custom message, comes back.
        assertEquals(2, history.size());
        assertEquals("你好", history.getMap(0).getMap("textElem").getString("text"));
        assertEquals("JOB", history.getMap(1).getMap("customElem").getMap("data").getString("type"));
        WritableArray newest = ok(ask(f -> module.queryConversationId("t10-send-b", "", 20, 1, f)));
        assertEquals(1, newest.size());
        assertEquals(2, newest.getMap(0).getInt("elemType"));
        // a number past int and an array, as another client sends them, come through
        V2TIMManager.getInstance().sendC2CCustomMessage("{\"at\":1700000000000,\"tags\":[\"a\"]}".getBytes(), "t10-send-b", null);
        WritableArray at = ok(ask(f -> module.queryConversationId("t10-send-b", "", 20, 1, f)));
        // 1700000000000 is past the int range, so it reads back only as a double, 1.7e12, while
        // the JSON array becomes a list.
        assertEquals(1.7e12, at.getMap(0).getMap("customElem").getMap("data").getDouble("at"), 0);
        assertEquals(java.util.List.of("a"), at.getMap(0).getMap("customElem").getMap("data").toHashMap().get("tags"));

        logout();
        // Once logged out, the same send fails.
        err(ask(f -> module.sendMessage(1, "你好", "t10-send-b", f)), "not logged in");
    }

    @Test
    public void deletingAnOpenedConversationEmptiesTheList() {
        sendText("t10-del-a", "t10-del-b", "你好");
        login("t10-del-a");
        // Opening the conversation by peer id answers its full conversationID, which
        // deleteConversion needs.
        ReadableMap conv = ok(ask(f -> module.createConversationWithName("", "t10-del-b", Arguments.createMap(), f)));
        assertEquals(true, ok(ask(f -> module.deleteConversion(conv.getString("conversationID"), f))));
        Object[] list = ask(module::findConversationsWithCallback);
        assertEquals(0, ((WritableArray) list[0]).size());
        // An empty list comes back with true as its second argument, unlike a non-empty one, so
        // ok() cannot read it.
        assertEquals(true, list[1]);
        // A bare peer id, without the c2c_ prefix, is refused as a conversation id.
        err(ask(f -> module.deleteConversion("t10-del-b", f)), "invalid conversationID");
    }

    @Test
    public void ownProfileChangesOnlyTheFieldsGiven() {
        login("t10-self");
        assertEquals(true, ok(ask(f -> module.setSelfInfo("赵六", 2, "https://example.com/z.png", f))));
        // A gender of -1 and empty strings leave those fields as they were, and the call still
        // succeeds.
        ok(ask(f -> module.setSelfInfo("", -1, "", f)));
        // Opening a conversation with one's own id reads back one's own profile: the nickname and
        // gender set before.
        ReadableMap me = ok(ask(f -> module.createConversationWithName("", "t10-self", Arguments.createMap(), f)));
        assertEquals("赵六", me.getString("nick_name"));
        assertEquals(2, me.getInt("gender"));
        logout();
        // After logout, both opening a conversation and setting the profile fail.
        err(ask(f -> module.createConversationWithName("", "t10-self", Arguments.createMap(), f)), "not logged in");
        err(ask(f -> module.setSelfInfo("赵六", 2, "", f)), "not logged in");
    }
}
