/*
 * Checks AccountSettingActivity for a logged-in person and a company. Before each test the
 * server's config is loaded into SystemConst, so the screen reads it as it would after a normal
 * start. settings logs in through AppDriver with user id 1 for a person and 2 for any other type,
 * then opens the screen through AccountTest.open, and row finds a settings row by id. Tests click
 * rows and read the intents these queue, the dialogs they raise, or values kept in SystemConst.
 * The one test that edits the server's user record restores it in a finally block.
 */
package com.zendetor.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.JsonObject;
import com.zendetor.job.AppDriver;
import com.zendetor.job.R;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.ConfigBean;
import com.zendetor.job.bean.LoginBean;
import com.zendetor.job.ui.company.ResumeLabelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The account settings of a logged-in person and company. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.fresh();
        // Parses the server's config JSON into a ConfigBean, the shape the app keeps after its
        // start.
        SystemConst.setConfig(GsonUtils.fromJson(server.state.get("config").toString(), ConfigBean.class));
    }

    static Activity settings(int type, String token) {
        // Id 1 pairs with person-token-1 and id 2 with company-token-2 in the tests below.
        AppDriver.logIn(type == LoginBean.TYPE_PERSON ? 1 : 2, type, token);
        return AccountTest.open(AccountSettingActivity.class, new Intent());
    }

    static View row(Activity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void rowsOpenTheirChangesOnceThePhoneIsKnown() {
        Activity settings = settings(LoginBean.TYPE_PERSON, "person-token-1");
        // The WeChat row reading 未绑定 shows the account info has come back from the server before
        // any row is clicked.
        AppDriver.waitFor(() -> "未绑定".equals(((TextView) settings.findViewById(R.id.wechat_bind).findViewById(R.id.tv_setting_value)).getText().toString()));
        row(settings, R.id.change_psw).performClick();
        // Type 3 is the ChangeAccountInfoActivity mode the password row opens.
        assertEquals(3, shadowOf(settings).getNextStartedActivity().getIntExtra(ChangeAccountInfoActivity.TYPE, 0));
        row(settings, R.id.zhaohu).performClick();
        assertEquals(GreetPhraseActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The resume-label row is hidden for a person; companyOpensItsResumeLabels uses it as a
        // company.
        assertEquals(View.GONE, row(settings, R.id.resume_label).getVisibility());
    }

    @Test
    public void withoutAPhoneEveryChangeAsksToBindOne() {
        JsonObject user = AccountTest.user(server, "13800000001");
        // Blanks the phone on the server's user record; the finally block restores it through the
        // held reference, since user() matches by phone and would no longer find it.
        user.addProperty("phone", "");
        try {
            Activity settings = settings(LoginBean.TYPE_PERSON, "person-token-1");
            // Gives the account request time to return the empty phone before the row is clicked.
            AppDriver.settle(500);
            row(settings, R.id.change_user_name).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("您的账号尚未绑定手机号"));
            // The dialog's button leads to ChangeAccountInfoActivity with type 4.
            dialog.findViewById(R.id.bt_dialog).performClick();
            assertEquals(4, shadowOf(settings).getNextStartedActivity().getIntExtra(ChangeAccountInfoActivity.TYPE, 0));
        } finally {
            user.addProperty("phone", "13800000001");
        }
    }

    @Test
    public void deletionIsScheduledAWeekAhead() {
        Activity settings = settings(LoginBean.TYPE_PERSON, "person-token-1");
        settings.findViewById(R.id.user_delete).performClick();
        AppDriver.dialogButton("确定").performClick();
        // Seven days in milliseconds: 7 × 24 × 3600 × 1000 = 604,800,000.
        long week = 7L * 24 * 3600 * 1000;
        // Allows a minute between the moment the activity read the clock and this check.
        assertTrue(Math.abs(SystemConst.getUserDeleteTime() - System.currentTimeMillis() - week) < 60000);
        assertTrue(((TextView) settings.findViewById(R.id.user_delete).findViewById(R.id.tv_setting_value)).getText().toString().startsWith("您的账户将在 "));
    }

    @Test
    public void logoutClearsTheLoginAndGoesBackToMain() {
        Activity settings = settings(LoginBean.TYPE_PERSON, "person-token-1");
        settings.findViewById(R.id.bt_logout).performClick();
        AppDriver.dialogButton("退出").performClick();
        // Logout leaves an empty token, not null, and no login bean.
        assertEquals("", SystemConst.getToken());
        assertEquals(null, SystemConst.getLoginBean());
        assertEquals(MainActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void companyOpensItsResumeLabels() {
        Activity settings = settings(LoginBean.TYPE_COMPANY, "company-token-2");
        row(settings, R.id.resume_label).performClick();
        // Robolectric only records started intents, so the queued one is started by hand to reach
        // the label screen.
        Activity labels = AppDriver.start(shadowOf(settings).getNextStartedActivity());
        assertTrue(labels instanceof ResumeLabelActivity);
        RecyclerView list = labels.findViewById(R.id.rl);
        // Waits until the list shows the three labels the server holds for this company.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 3);
    }
}
