/*
 * Exercises login, registration, password reset and account edits against a StubServer, reading
 * the codes it issues and the records it keeps straight from its state. The server sits in a
 * static field so that the static helpers can reach it. setUp replaces it before each test and
 * stores the server's config in SystemConst. open starts a screen with extras, and user finds a
 * seeded record by phone. sendSms and register walk the picture-code, SMS-code and agreement steps
 * that registration and resets share, while type, click and toastIs come from MyResumeTest. Tests
 * that change a seeded user's password or name put the seed value back at the end.
 */
package com.zendetor.job.ui;

import static com.zendetor.job.ui.MyResumeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zendetor.job.AppDriver;
import com.zendetor.job.R;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.LoginEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Logging in, registering and changing the account, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static StubServer server;

    @Before
    public void setUp() throws Exception {
        // sendSms reads this static field, so it always talks to the server of the latest setUp.
        server = AppDriver.fresh();
        // the config Welcome loads on every start: login by password, with the switch to SMS
        SystemConst.setConfig(com.blankj.utilcode.util.GsonUtils.fromJson(server.state.get("config").toString(), com.zendetor.job.bean.ConfigBean.class));
    }

    static Activity open(Class<?> screen, Intent extras) {
        // putExtras copies the given intent's extras onto one aimed at the screen, so callers pass
        // a bare Intent as a bag of extras.
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras));
    }

    static JsonObject user(StubServer server, String phone) {
        // Linear scan of the users array where the first record with the phone wins; null means
        // none, which wrongSmsCodeRegistersNobody relies on.
        for (JsonElement user : server.state.getAsJsonArray("users")) {
            if (phone.equals(user.getAsJsonObject().get("phone").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    static Activity login() {
        // Every login below starts from an empty phone extra.
        return open(LoginActivity.class, new Intent().putExtra("phone", ""));
    }

    @Test
    public void passwordLoginStoresTheLoginAndReturnsOk() {
        // A one-element array lets the lambda set a flag, which a local boolean could not be since
        // lambdas capture only effectively final locals.
        boolean[] event = new boolean[1];
        Activity login = login();
        // Observed after the screen opens and before the clicks, so the login below is what sets
        // the flag.
        LiveEventBus.get(LoginEvent.class).observeForever(loginEvent -> event[0] = true);
        assertEquals("密码登录", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        type(login, R.id.et_account, "13800000001");
        type(login, R.id.et_psw, "123456");
        click(login, R.id.bt_psw_login);
        // The first click, with the agreement unticked, is refused with this toast.
        toastIs("请勾选我已阅读并同意《用户协议》和《隐私政策》");
        ((android.widget.CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        click(login, R.id.bt_psw_login);
        // The login is asynchronous, so the test waits for the screen to finish instead of
        // asserting right after the click.
        AppDriver.waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // person-token-1 and id 1 belong to the seeded user 13800000001 with password 123456.
        assertEquals("person-token-1", SystemConst.getToken());
        assertEquals("1", SystemConst.getUserId());
        assertTrue(event[0]);
    }

    @Test
    public void wrongPasswordIsRefused() {
        Activity login = login();
        ((android.widget.CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        type(login, R.id.et_account, "13800000001");
        type(login, R.id.et_psw, "654321");
        click(login, R.id.bt_psw_login);
        toastIs("账号或密码错误");
        assertFalse(login.isFinishing());
        // The empty token shows the refused login stored no session.
        assertEquals("", SystemConst.getToken());
    }

    @Test
    public void smsLoginNeedsThePictureCodeThenTheSmsCode() {
        LoginActivity login = (LoginActivity) login();
        // tv_change switches to SMS login, which requests a picture code; mPicCode turning
        // non-null marks its arrival.
        click(login, R.id.tv_change);
        assertEquals("手机验证码登录", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        AppDriver.waitFor(() -> login.mPicCode != null);
        // the encrypted image decodes to the picture the server drew
        assertNotNull(((ImageView) login.findViewById(R.id.iv_picverify)).getDrawable());
        type(login, R.id.et_phone, "13800000001");
        // A wrong picture code first; the right one is then read from the code the server issued
        // last.
        type(login, R.id.et_picverify, "0000");
        click(login, R.id.tv_send);
        toastIs("图形验证码错误");
        type(login, R.id.et_picverify, server.accounts.lastPictureCode());
        click(login, R.id.tv_send);
        // The send button's countdown text, ending in s后重试, shows the SMS request went through.
        AppDriver.waitFor(() -> ((TextView) login.findViewById(R.id.tv_send)).getText().toString().endsWith("s后重试"));
        type(login, R.id.et_code, server.accounts.smsCode("13800000001"));
        // Checked before the agreement box is ticked, so the button's enabled state here rests on
        // the filled fields alone.
        assertTrue(login.findViewById(R.id.bt_phone_login).isEnabled());
        ((android.widget.CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        click(login, R.id.bt_phone_login);
        AppDriver.waitFor(login::isFinishing);
        assertEquals("person-token-1", SystemConst.getToken());
    }

    @Test
    public void smsForAnUnregisteredOrMalformedPhoneIsNotSent() {
        LoginActivity login = (LoginActivity) login();
        click(login, R.id.tv_change);
        // Seven digits, too short to pass the phone check.
        type(login, R.id.et_phone, "1380000");
        click(login, R.id.tv_send);
        toastIs("请输入正确的手机号");
        type(login, R.id.et_phone, "13911112222");
        click(login, R.id.tv_send);
        // An unknown number is sent to ChooseAccountTypeActivity with the phone carried over.
        toastIs("未注册用户,请先注册");
        Intent choose = shadowOf(login).getNextStartedActivity();
        assertEquals(ChooseAccountTypeActivity.class.getName(), choose.getComponent().getClassName());
        assertEquals("13911112222", choose.getStringExtra("phone"));
    }

    @Test
    public void loginLinksOpenResetRegisterAndService() {
        Activity login = login();
        click(login, R.id.tv_psw_forget);
        // Type 6 is the reset mode, titled 找回密码 as forgottenPasswordIsResetBySms checks.
        assertEquals(6, shadowOf(login).getNextStartedActivity().getIntExtra(ChangeAccountInfoActivity.TYPE, 0));
        click(login, R.id.tv_register);
        assertEquals(ChooseAccountTypeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        click(login, R.id.tv_no_sms);
        assertEquals(KefuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Fills the picture code and asks for the SMS code, as registration and the account changes do. */
    static void sendSms(Activity activity, String phone, int picField) {
        // Waits for the picture code the screen requests on opening, then types the one the server
        // issued last.
        AppDriver.waitFor(() -> server.accounts.lastPictureCode() != null);
        type(activity, picField, server.accounts.lastPictureCode());
        click(activity, R.id.tv_send);
        // smsCode stays null until the server has sent one to this phone, so the wait also
        // confirms the send went through.
        AppDriver.waitFor(() -> server.accounts.smsCode(phone) != null);
        type(activity, R.id.et_code, server.accounts.smsCode(phone));
    }

    /**
     * Type 1 picks the person option and any other value the company one; the queued register
     * screen is then started by hand.
     */
    static Activity register(int type, String phone) {
        Activity choose = open(ChooseAccountTypeActivity.class, new Intent().putExtra("phone", phone));
        click(choose, type == 1 ? R.id.person : R.id.company);
        Activity register = AppDriver.start(shadowOf(choose).getNextStartedActivity());
        type(register, R.id.et_name, "王五");
        // Registration's picture field is et_pic_verify, unlike login's et_picverify.
        sendSms(register, phone, R.id.et_pic_verify);
        ((android.widget.CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        return register;
    }

    @Test
    public void personRegistersWithPictureAndSmsCodes() {
        Activity register = register(1, "13911110001");
        // Waits for the countdown so the SMS request has settled before registering.
        AppDriver.waitFor(() -> ((TextView) register.findViewById(R.id.tv_send)).getText().toString().endsWith("s后重试"));
        click(register, R.id.bt_register);
        AppDriver.waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        JsonObject user = user(server, "13911110001");
        // The new record has type 1, and its token is the one the app now holds.
        assertEquals(1, user.get("type").getAsInt());
        assertEquals(user.get("token").getAsString(), SystemConst.getToken());
        assertEquals("王五", SystemConst.getUserName());
        // the session is the new account's, as after a login: its login record, and IM through LoginEvent
        assertEquals(user.get("id").getAsInt(), SystemConst.getLoginBean().getId());
        assertFalse(SystemConst.isCompanyAccount());
        // The IM user is the account id prefixed with user_, so id 5 would log in as user_5.
        assertEquals("user_" + user.get("id").getAsInt(), com.tencent.imsdk.v2.V2TIMManager.getInstance().getLoginUser());
    }

    @Test
    public void companyRegistersItsCompanyToo() {
        Activity register = register(2, "13911110002");
        type(register, R.id.et_company, "新公司");
        click(register, R.id.bt_register);
        AppDriver.waitFor(register::isFinishing);
        assertTrue(SystemConst.isCompanyAccount());
        int owner = user(server, "13911110002").get("id").getAsInt();
        boolean found = false;
        // Looks for a company owned by the new user with the typed name; |= keeps found true once
        // any company matches.
        for (JsonElement company : server.state.getAsJsonArray("companies")) {
            found |= company.getAsJsonObject().get("user_id").getAsInt() == owner
                    && "新公司".equals(company.getAsJsonObject().get("name").getAsString());
        }
        assertTrue(found);
    }

    @Test
    public void wrongSmsCodeRegistersNobody() {
        Activity register = register(1, "13911110003");
        String code = server.accounts.smsCode("13911110003");
        // Types a code that always differs from the real one: 2222 if the real code is 1111,
        // otherwise 1111.
        type(register, R.id.et_code, code.equals("1111") ? "2222" : "1111");
        click(register, R.id.bt_register);
        toastIs("短信验证码错误");
        // No user record with this phone exists after the refused registration.
        assertEquals(null, user(server, "13911110003"));
    }

    @Test
    public void forgottenPasswordIsResetBySms() {
        Activity reset = open(ChangeAccountInfoActivity.class, new Intent().putExtra(ChangeAccountInfoActivity.TYPE, 6));
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.tv_title)).getText().toString());
        type(reset, R.id.et_phone, "13800000001");
        sendSms(reset, "13800000001", R.id.et_pic_verify);
        type(reset, R.id.et_psw, "abcdef");
        type(reset, R.id.et_psw2, "abcdeg");
        click(reset, R.id.bt_confirm);
        // The second field differs by one letter, so the mismatch toast shows and the screen stays
        // open.
        toastIs("两次输入的密码不一致");
        type(reset, R.id.et_psw2, "abcdef");
        click(reset, R.id.bt_confirm);
        AppDriver.waitFor(reset::isFinishing);
        assertEquals("abcdef", user(server, "13800000001").get("password").getAsString());
        // Restores the seeded password so password logins in other tests still match.
        user(server, "13800000001").addProperty("password", "123456");
    }

    @Test
    public void userNameChangeAndGreetingAreKeptByTheServer() {
        // Sets the token directly instead of logging in; the change below lands on user
        // 13800000001, the owner of person-token-1.
        SystemConst.setToken("person-token-1");
        Activity change = open(ChangeAccountInfoActivity.class, new Intent().putExtra(ChangeAccountInfoActivity.TYPE, 1));
        type(change, R.id.et_name, "张三丰");
        click(change, R.id.bt_confirm);
        AppDriver.waitFor(change::isFinishing);
        assertEquals("张三丰", user(server, "13800000001").get("username").getAsString());
        // Restores the seeded name before the greeting check.
        user(server, "13800000001").addProperty("username", "张三");

        Activity greet = open(GreetPhraseActivity.class, new Intent());
        // Waits for the stored greeting to load into the field before it is overwritten.
        AppDriver.waitFor(() -> ((TextView) greet.findViewById(R.id.et_greet)).length() > 0);
        type(greet, R.id.et_greet, "你好");
        click(greet, R.id.bt_save);
        AppDriver.waitFor(greet::isFinishing);
        assertEquals("你好", user(server, "13800000001").get("greet").getAsString());
    }
}
