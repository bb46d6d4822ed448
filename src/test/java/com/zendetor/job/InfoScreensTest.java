/*
 * Opens the about and customer-service screens under Robolectric, with the app reset before each
 * test. It then checks the texts they show and the intents they start: the terms page with its
 * URL, and the dialler with the number. The customer-service screen is checked twice: once with
 * its own extras, and once without them, when its texts come from the stored config.
 */
package com.zendetor.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.ConfigBean;
import com.zendetor.job.ui.AboutUsActivity;
import com.zendetor.job.ui.KefuActivity;
import com.zendetor.job.ui.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About and the customer-service screen, opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

    @Before
    public void setUp() throws Exception {
        // Clears preferences, config and login, and ends the previous test's activities, so each
        // screen starts as on a new install.
        AppDriver.fresh();
    }

    /**
     * Builds an explicit intent to screen that carries the extras copied from extras, then
     * creates, starts and resumes it.
     */
    static Activity open(Class<?> screen, Intent extras) {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionAndOpensTheTerms() {
        Activity about = open(AboutUsActivity.class, new Intent());
        assertEquals("当前版本 1.0.0", text(about, R.id.tv_about_us_ver));
        about.findViewById(R.id.tv_about_us_terms).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        Activity web = AppDriver.start(terms);
        assertEquals("用户协议", text(web, R.id.tv_title));
        // Reads the URL the WebView was last told to load from its shadow, so the check needs no
        // page fetched.
        assertEquals("https://accounts.example/seekwap/account/agreement?from=shanyan", shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void kefuWithExtrasShowsThemAndCallsThroughTheDialler() {
        Intent extras = new Intent().putExtra("title", "专属顾问").putExtra("name", "顾问电话")
                .putExtra("phone", "13900000000").putExtra("qrCode", "").putExtra("desc", "");
        Activity kefu = open(KefuActivity.class, extras);
        assertEquals("专属顾问", text(kefu, R.id.tv_title));
        // With an empty desc extra, the description view is hidden but keeps its space (INVISIBLE
        // rather than GONE).
        assertEquals(View.INVISIBLE, kefu.findViewById(R.id.tv_desc).getVisibility());
        kefu.findViewById(R.id.iv_phone).performClick();
        // The phone icon first opens a dialog; clicking its 拨打 button is what starts the dialler
        // intent checked below.
        AppDriver.dialogButton("拨打").performClick();
        Intent dial = shadowOf(kefu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
    }

    @Test
    public void kefuWithoutExtrasShowsTheConfig() {
        // With no extras, the phone and description come from this config, so it must be set
        // before the activity is created.
        SystemConst.setConfig(GsonUtils.fromJson("{\"kefu_tel\":\"400-1\",\"kefu_desc\":\"全天\"}", ConfigBean.class));
        Activity kefu = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), KefuActivity.class));
        assertEquals("联系客服", text(kefu, R.id.tv_title));
        assertEquals("400-1", text(kefu, R.id.tv_phone));
        assertEquals("全天", text(kefu, R.id.tv_desc));
        assertTrue(kefu.findViewById(R.id.tv_desc).isShown());
    }
}
