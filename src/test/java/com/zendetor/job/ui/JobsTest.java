/*
 * Drives the job screens through Robolectric against a StubServer taken before each test, checking
 * both what the screens show and how the server's JSON state changes. Each test starts its screens
 * through AppDriver and polls with AppDriver.waitFor until a condition holds, rather than sleeping
 * a fixed time. It then asserts on views, toasts, dialogs, started intents or row counts in
 * server.state. Tests that swap an entry in server.calls put the saved handler back in a finally
 * block, so a failing assertion cannot leave the endpoint changed. The static job helper is also
 * used by MessagesTest.
 */
package com.zendetor.job.ui;

import static com.zendetor.job.ui.MyResumeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonElement;
import com.zendetor.job.AppDriver;
import com.zendetor.job.R;
import com.zendetor.job.bean.JobBean;
import com.zendetor.job.bean.LoginBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

/** The jobs tab, search, a job's detail, the report and the starred jobs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Assigned in setUp before every test; tests read and change both its state JSON and its calls
     * map.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.fresh();
    }

    /**
     * Opens JobDetailActivity for one job, passing its id under the extra key "id".
     */
    static Activity job(int id) {
        return AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), JobDetailActivity.class).putExtra("id", id));
    }

    /**
     * Counts the rows of the named array in server.state whose user_id equals userId. For example,
     * rows for users 1, 2 and 1 give 2 when userId is 1. Every row must carry a user_id, because
     * get returns null for a missing key and the call then throws.
     */
    static int count(StubServer server, String key, int userId) {
        int count = 0;
        for (JsonElement row : server.state.getAsJsonArray(key)) {
            count += row.getAsJsonObject().get("user_id").getAsInt() == userId ? 1 : 0;
        }
        return count;
    }

    @Test
    public void jobsTabListsJobsAndTheKeywordNarrowsThem() {
        Activity main = AppDriver.main();
        ((ViewPager2) main.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        AppDriver.settle(100);
        // Index 1 of the fragment list is taken to be the jobs page, matching the pager position
        // chosen above.
        RecyclerView list = ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.rl);
        // Waits for at least 10 rows, so the first unfiltered answer has arrived before the
        // keyword is applied.
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() >= 10);
        EditText search = (EditText) ((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.et_search);
        search.setText("司机");
        // Firing the IME search action starts the search the same way the keyboard's search key
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both conditions are needed. The first job item must sit at position 0, and the list must
        // have shrunk to 3 rows or fewer, which shows the filtered answer replaced the full list.
        AppDriver.waitFor(() -> AppDriver.indexOf(list, JobBean.Items.class) == 0 && list.getAdapter().getItemCount() <= 3);
        assertEquals("货车司机", ((JobBean.Items) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getTitle());
    }

    @Test
    public void aPersonAppliesToAJob() {
        AppDriver.logIn(1, LoginBean.TYPE_PERSON, "person-token-1");
        // The count taken before applying is the baseline, so the test holds whatever deliveries
        // user 1 already has.
        int deliveries = count(server, "deliveries", 1);
        Activity detail = job(3);
        // The apply button is clicked only once the title has loaded and the button is enabled,
        // because a click before the detail arrives would not apply.
        AppDriver.waitFor(() -> texts(detail).contains("前端开发工程师") && detail.findViewById(R.id.bt_job_bottom).isEnabled());
        detail.findViewById(R.id.bt_job_bottom).performClick();
        AppDriver.waitFor(() -> "申请成功".equals(AppDriver.toast()));
        // Exactly one new delivery row for user 1 proves a single apply call reached the server.
        assertEquals(deliveries + 1, count(server, "deliveries", 1));
        assertEquals("已申请职位", ((TextView) detail.findViewById(R.id.bt_job_bottom)).getText().toString());
    }

    @Test
    public void anExpiredJobCannotBeApplied() {
        Activity detail = job(14);
        AppDriver.waitFor(() -> "职位已过期".equals(((TextView) detail.findViewById(R.id.bt_job_bottom)).getText().toString()));
        // The button text and its disabled state are checked together, so a relabelled button that
        // still accepts clicks would fail.
        assertTrue(!detail.findViewById(R.id.bt_job_bottom).isEnabled());
        // its short description is not folded
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(!detail.findViewById(R.id.tv_job_content_all).isShown());
    }

    @Test
    public void aJobWithNoDetailShowsTheRecommendedJobs() {
        // Map.put returns the handler it replaces, which is kept to be restored. The new handler
        // answers every detail request with null.
        StubServer.Call detail = server.calls.put("/api/job", (form, user, s) -> null);
        try {
            RecyclerView list = job(3).findViewById(R.id.rl);
            // More than one row means the screen filled its list from the recommended jobs, even
            // though it got no detail.
            AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 1);
        } finally {
            server.calls.put("/api/job", detail);
        }
    }

    @Test
    public void aFailedPageIsAskedForAgain() {
        JobFragment tab = (JobFragment) CompaniesTest.page(AppDriver.main(), 1, JobFragment.class);
        RecyclerView list = tab.getView().findViewById(R.id.rl);
        AppDriver.waitFor(() -> CompaniesTest.data(list).size() == 10);
        // Removing the handler makes the next page request fail. The removed handler is kept so it
        // can be put back.
        StubServer.Call jobs = server.calls.remove("/api/jobs");
        try {
            tab.onLoadMore();
            // After the failed load the page index is expected to stay at 1, so the same page is
            // asked for again on the next load.
            AppDriver.waitFor(() -> tab.mJobPageIndex == 1);
        } finally {
            server.calls.put("/api/jobs", jobs);
        }
        // With the handler back, the retry of that same page must add rows beyond the first 10.
        tab.onLoadMore();
        AppDriver.waitFor(() -> CompaniesTest.data(list).size() > 10);
    }

    @Test
    public void aVisitorIsAskedToLogInAndACompanyToUseAPersonAccount() {
        Activity detail = job(2);
        AppDriver.waitFor(() -> texts(detail).contains("Java开发工程师"));
        // No one is logged in here, so the click must raise the log-in dialog instead of acting.
        detail.findViewById(R.id.iv_right3).performClick();
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("请先登录后再进行此操作"));
        AppDriver.dialogButton("去登录").performClick();
        // Robolectric records started activities instead of running them, so the dialog's log-in
        // button is checked by the intent it started.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Logging in as a company account and clicking again must raise a different dialog, one
        // that asks for a person account.
        AppDriver.logIn(2, LoginBean.TYPE_COMPANY, "company-token-2");
        detail.findViewById(R.id.iv_right3).performClick();
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("当前为企业账号，请登录个人账号"));
    }

    @Test
    public void aReportNeedsAReasonAndAText() {
        AppDriver.logIn(1, LoginBean.TYPE_PERSON, "person-token-1");
        Activity detail = job(2);
        AppDriver.waitFor(() -> texts(detail).contains("Java开发工程师"));
        detail.findViewById(R.id.iv_right2).performClick();
        ReportActivity report = (ReportActivity) AppDriver.next(detail);
        // Submitting with nothing chosen gives the reason toast. Choosing the first reason then
        // gives the description toast, so the checks run in that order.
        report.mFooterReportBinding.btFooterReport.performClick();
        assertEquals("请选择举报原因", AppDriver.toast());
        AppDriver.clickItem(report.findViewById(R.id.rl), 0);
        report.mFooterReportBinding.btFooterReport.performClick();
        assertEquals("请输入举报说明", AppDriver.toast());
        report.mFooterReportBinding.etFooterReportDesc.setText("工资与描述不符");
        // The report rows are counted just before the only valid submit, so the assertion expects
        // exactly one new row.
        int reports = server.state.getAsJsonArray("job_reports").size();
        report.mFooterReportBinding.btFooterReport.performClick();
        // The screen finishing marks a successful submit.
        AppDriver.waitFor(report::isFinishing);
        assertEquals(reports + 1, server.state.getAsJsonArray("job_reports").size());
    }

    @Test
    public void starredJobsListAndUnstar() {
        AppDriver.logIn(4, LoginBean.TYPE_PERSON, "person-token-4");
        Activity detail = job(6);
        AppDriver.waitFor(() -> detail.findViewById(R.id.bt_job_bottom).isEnabled());
        detail.findViewById(R.id.iv_right3).performClick();
        // Waits until the star is stored, so user 4 has exactly one star row before the
        // duplication below.
        AppDriver.waitFor(() -> count(server, "job_stars", 4) == 1);
        com.google.gson.JsonArray stars = server.state.getAsJsonArray("job_stars");
        // Copies the last row 10 times, so user 4 has 11 star rows and the starred list needs a
        // second page after the first 10.
        for (int i = 0; i < 10; i++) stars.add(stars.get(stars.size() - 1));
        StaringJobsActivity starred = (StaringJobsActivity) AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), StaringJobsActivity.class));
        AppDriver.waitFor(() -> texts(starred).contains("货车司机"));
        // The second page must bring the total to exactly 11 items.
        starred.onLoadMore();
        AppDriver.waitFor(() -> starred.mBinderAdapter.getData().size() == 11);
        // findViewById returns the first matching delete button, and confirming it must take user
        // 4 from 11 star rows to 10.
        starred.findViewById(R.id.iv_position_delete).performClick();
        AppDriver.dialogButton("确认").performClick();
        AppDriver.waitFor(() -> count(server, "job_stars", 4) == 10);
    }

    @Test
    public void searchShowsItsResultsInTheJobList() {
        Activity search = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        EditText box = search.findViewById(R.id.et_search);
        box.setText("厨师");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search screen must show the matching company while leaving out a job title that does
        // not match the keyword.
        AppDriver.waitFor(() -> texts(search).contains("深圳福田餐饮管理有限公司"));
        assertTrue(!texts(search).contains("货车司机"));
    }

    @Test
    public void callingTheRecruiterShowsTheProtectedNumberThenDials() {
        AppDriver.logIn(1, LoginBean.TYPE_PERSON, "person-token-1");
        JobDetailActivity detail = (JobDetailActivity) job(2);
        // The call button is shown only after the detail loads, so the test waits for it before
        // clicking.
        AppDriver.waitFor(() -> detail.findViewById(R.id.tv_job_bottom_call).isShown());
        detail.findViewById(R.id.tv_job_bottom_call).performClick();
        // The privacy-call binding stays null until the dialog is first created, hence the null
        // check inside the poll.
        AppDriver.waitFor(() -> detail.mPrivacyCallBinding != null && detail.mPrivacyCallBinding.getRoot().isShown());
        detail.mPrivacyCallBinding.btDialogCall.performClick();
        // The dial intent must carry ACTION_DIAL and a tel: URI for the number the test expects.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }

    @Test
    public void theAreaFilterReturnsTheChosenRegion() {
        // SystemConst is filled from the server's own dict and home_switch JSON before the region
        // screen starts.
        com.zendetor.job.base.SystemConst.setDict(com.blankj.utilcode.util.GsonUtils.fromJson(server.state.get("dict").toString(),
                com.zendetor.job.bean.DictBean.class));
        com.zendetor.job.base.SystemConst.setSwitch(com.blankj.utilcode.util.GsonUtils.fromJson(server.state.get("home_switch").toString(),
                com.zendetor.job.bean.SwitchBean.class));
        // The extras open the region screen in person mode with trade area -1 and job area -2.
        Activity region = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), JobRegionActivity.class)
                .putExtra(JobRegionActivity.TYPE, JobRegionActivity.TYPE_PERSON).putExtra(JobRegionActivity.TRADE_AREA_ID, -1)
                .putExtra(JobRegionActivity.JOB_AREA_VALUE, -2));
        android.view.ViewGroup regions = region.findViewById(R.id.lv_job_area);
        // More than two rows must exist before the third row, at index 2, can be clicked.
        AppDriver.waitFor(() -> regions.getChildCount() > 2);
        regions.getChildAt(2).performClick();
        region.findViewById(R.id.bt_confirm).performClick();
        // The confirm button hands the chosen region back as a result, read here through
        // Robolectric's recorded result intent.
        assertEquals(440305, shadowOf(region).getResultIntent().getIntExtra(JobRegionActivity.JOB_AREA_VALUE, 0));
    }

    @Test
    public void theMapShowsThePlace() {
        Activity map = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), MapActivity.class)
                .putExtras(mapExtras()));
        // The address passed in the extras must appear among the screen's texts.
        assertTrue(texts(map).contains("深圳市南山区科技园科苑路15号"));
    }

    /**
     * Builds the extras the map screen is started with: job and company ids, a name, an address
     * and a latitude and longitude pair.
     */
    private static android.os.Bundle mapExtras() {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("jobId", 1);
        bundle.putInt("companyId", 1);
        bundle.putString("name", "深圳市前海科技有限公司");
        bundle.putString("address", "深圳市南山区科技园科苑路15号");
        bundle.putDouble("lat", 22.5405);
        bundle.putDouble("lng", 113.9436);
        return bundle;
    }
}
