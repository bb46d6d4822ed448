/*
 * Drives the app's start with Robolectric against the StubServer that AppDriver.fresh hands out
 * before each test: WelcomeActivity's agreement dialog, the config fetched from the server, and
 * the screen that follows. Each test launches through AppDriver and acts on a dialog button, a
 * route or an event. It then uses AppDriver.follow to reach the activity the previous one queued,
 * and checks that activity and what SystemConst now holds. Tests that need to skip the dialog mark
 * the agreement as given in SystemConst before launching.
 */
package com.zendetor.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.InnerJumpBean;
import com.zendetor.job.bean.LoginBean;
import com.zendetor.job.ui.MainActivity;
import com.zendetor.job.utils.TabPagerUtils;
import com.zendetor.job.ui.WelcomeActivity;
import com.zendetor.job.ui.company.CompanyMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The start: the agreement, the config from the server, and the way to the person or the company side. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Kept so tearDown can undo the config change one test makes on this server's state.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.fresh();
    }

    @After
    public void tearDown() {
        // Clears the start image that startImageShowsUntilTheTimerGoesOn sets, so the config read
        // on a later launch carries none.
        server.state.getAsJsonObject("config").addProperty("app_start_image", "");
    }


    @Test
    public void firstStartShowsAgreementAndAgreeGoesThroughConfigToMain() {
        Activity welcome = AppDriver.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        Dialog dialog = AppDriver.dialog();
        // The first launch, with no agreement saved, shows the dialog titled 用户协议和隐私政策.
        assertTrue(AppDriver.texts(dialog.getWindow().getDecorView()).contains("用户协议和隐私政策"));
        AppDriver.dialogButton("同意").performClick();
        Activity main = AppDriver.follow(welcome);
        assertTrue(main instanceof MainActivity);
        assertTrue(SystemConst.hasAgreePrivacyAgreement());
        // The hotline number comes from the server's config, so passing shows the agree path also
        // loaded and stored it.
        assertEquals("400-000-0000", SystemConst.getConfig().getKefu_tel());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void exitFinishesWithoutSavingTheAgreement() {
        Activity welcome = AppDriver.launch();
        AppDriver.dialogButton("退出").performClick();
        assertTrue(welcome.isFinishing());
        assertFalse(SystemConst.hasAgreePrivacyAgreement());
        // No queued activity means the exit went to neither Main nor any other screen.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void companyLoginGoesToCompanySideAndLogsTheDayOnce() {
        SystemConst.setAgreePrivacyAgreement(true);
        AppDriver.logIn(2, LoginBean.TYPE_COMPANY, "company-token-2");
        // Counted after logIn so the check below measures only what the two launches add.
        int logs = server.state.getAsJsonArray("login_logs").size();
        assertTrue(AppDriver.follow(AppDriver.launch()) instanceof CompanyMainActivity);
        // A second launch the same day adds nothing: two launches, one more record.
        AppDriver.follow(AppDriver.launch());
        assertEquals(logs + 1, server.state.getAsJsonArray("login_logs").size());
    }

    @Test
    public void startImageShowsUntilTheTimerGoesOn() {
        SystemConst.setAgreePrivacyAgreement(true);
        server.state.getAsJsonObject("config").addProperty("app_start_image", "file:///start.png");
        Activity welcome = AppDriver.launch();
        // The image view is read only after the config has arrived, since the start image comes
        // from it.
        AppDriver.waitFor(() -> SystemConst.getConfig() != null);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_welcome).getVisibility());
        assertTrue(AppDriver.follow(welcome) instanceof MainActivity);
    }

    @Test
    public void unreachableServerStillReachesMain() {
        SystemConst.setAgreePrivacyAgreement(true);
        // Points the app away from the StubServer, so the config request fails; Main is still
        // reached and no config is stored.
        System.setProperty("server_url", "http://127.0.0.1:9/");
        Activity welcome = AppDriver.launch();
        assertTrue(AppDriver.follow(welcome) instanceof MainActivity);
        assertNull(SystemConst.getConfig());
    }

    @Test
    public void routesSwitchTheTabs() {
        // The /enterprise route opens Main on tab 2 rather than the first tab.
        Activity main = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(TabPagerUtils.ROUTE, "/enterprise"));
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
        // Routes also arrive over LiveEventBus; settle lets the posted event reach MainActivity
        // before the pager is read.
        LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/job"));
        AppDriver.settle(100);
        assertEquals(1, pager.getCurrentItem());
        // The pager stays on 1 after /companyMine.
        LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/companyMine"));
        AppDriver.settle(100);
        assertEquals(1, pager.getCurrentItem());
    }
}
