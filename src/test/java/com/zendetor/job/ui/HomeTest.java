/*
 * Exercises the home tab from app start: its server-configured sections, the nearby section with
 * location on and off, category chips, offline category editing and the urgent-jobs list. home()
 * sets up location before the main screen starts, then waits for the job list and the notice text.
 * bottom finds a section's closing row so tests can click its more or retry action. Results are
 * checked through adapter data, texts, toasts, started Intents and the pager's current page.
 */
package com.zendetor.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zendetor.job.AppDriver;
import com.zendetor.job.R;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.HomeSubareaAddBean;
import com.zendetor.job.bean.HomeSubareaBean;
import com.zendetor.job.bean.InterestJobBean;
import com.zendetor.job.bean.JobBean;
import com.zendetor.job.bean.JobBottomBean;
import com.zendetor.job.bean.LatestJobBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The home tab, reached from the app's start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set by AppDriver.fresh(); aSwitchedOffBlockIsHidden edits its home_switch object.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.fresh();
    }

    @After
    public void tearDown() {
        // Puts notice_status back to 1 after each test, undoing the switch-off made in
        // aSwitchedOffBlockIsHidden.
        server.state.getAsJsonObject("home_switch").addProperty("notice_status", 1);
    }

    /** The main screen once home's job list has loaded; the device is at the stand-in's Nanshan office, or its location is off. */
    static Activity home(boolean locationOn) {
        // Permissions are granted up front so location can be read without a dialog; only the GPS
        // provider's state depends on locationOn.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, locationOn);
        // The network provider stays off, so GPS alone decides whether location is available.
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5405);
        here.setLongitude(113.9436);
        // The last known fix is set even when location is off, so the provider switch is the only
        // difference between the two cases.
        shadowOf(location).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity main = AppDriver.main();
        RecyclerView list = main.findViewById(R.id.rl);
        // Home counts as loaded once the adapter exists, a section's closing row is present and
        // the notice text is on screen.
        AppDriver.waitFor(() -> list.getAdapter() != null && AppDriver.indexOf(list, JobBottomBean.class) >= 0
                && AppDriver.texts(main.getWindow().getDecorView()).contains("春季招聘会报名开始，欢迎企业参展"));
        return main;
    }

    @Test
    public void homeShowsTheServersSectionsAndAJobOpensItsDetail() {
        Activity main = home(false);
        // These section texts come from the server's home data.
        AppDriver.waitFor(() -> AppDriver.texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("热门专题", "春风行动", "Android开发工程师", "14")));
        RecyclerView list = main.findViewById(R.id.rl);
        AppDriver.waitFor(() -> AppDriver.indexOf(list, LatestJobBean.Items.class) >= 0);
        AppDriver.clickItem(list, AppDriver.indexOf(list, LatestJobBean.Items.class));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Any positive id passes; it is not compared with the clicked row's id.
        assertTrue(detail.getIntExtra("id", 0) > 0);
    }

    /** The data position of the closing row of home's section job (3 for nearby); -1 if none. */
    static int bottom(RecyclerView list, int job) {
        java.util.List<?> data = CompaniesTest.data(list);
        // Returns a position in the adapter's data list: the first JobBottomBean whose job
        // matches.
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i) instanceof JobBottomBean && ((JobBottomBean) data.get(i)).getJob() == job) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void nearbyJobsAreTheClosestToTheDevice() {
        Activity main = home(true);
        RecyclerView list = main.findViewById(R.id.rl);
        // Waits both for the first nearby job row and for the nearby section's closing row.
        AppDriver.waitFor(() -> AppDriver.indexOf(list, JobBean.Items.class) >= 0 && bottom(list, 3) >= 0);
        JobBean.Items first = (JobBean.Items) CompaniesTest.data(list).get(AppDriver.indexOf(list, JobBean.Items.class));
        assertEquals("深圳市前海科技有限公司", first.getCompany_name());
        // 更多: the jobs tab lists the jobs near the device under 附近
        AppDriver.clickItem(list, bottom(list, 3));
        // The closing row's more action switches the pager to page 1, the jobs tab.
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.viewPager)).getCurrentItem());
        View jobs = CompaniesTest.page(main, 1, JobFragment.class).getView();
        RecyclerView found = jobs.findViewById(R.id.rl);
        // The list must not be empty, and every listed job must carry a distance from 0 to 10000.
        AppDriver.waitFor(() -> !CompaniesTest.data(found).isEmpty() && CompaniesTest.data(found).stream()
                .allMatch(job -> ((JobBean.Items) job).getDistance() >= 0 && ((JobBean.Items) job).getDistance() <= 10000));
        assertTrue(AppDriver.texts(jobs).contains("附近"));
    }

    @Test
    public void aSwitchedOffBlockIsHidden() {
        server.state.getAsJsonObject("home_switch").addProperty("notice_status", 0);
        Activity main = AppDriver.main();
        RecyclerView list = main.findViewById(R.id.rl);
        AppDriver.waitFor(() -> list.getAdapter() != null && AppDriver.indexOf(list, JobBottomBean.class) >= 0);
        assertTrue(!AppDriver.texts(main.getWindow().getDecorView()).contains("最新公告"));
    }

    @Test
    public void nearbyWithLocationOffAsksToTurnItOn() {
        // Local subarea ids make home also load the interest section, which the test uses later to
        // check row order.
        SystemConst.setLocalSubareaIds("[201]");
        Activity main = home(false);
        RecyclerView list = main.findViewById(R.id.rl);
        // With GPS off, the nearby closing row is expected with type 2.
        AppDriver.waitFor(() -> bottom(list, 3) >= 0 && ((JobBottomBean) CompaniesTest.data(list).get(bottom(list, 3))).getType() == 2
                && AppDriver.indexOf(list, InterestJobBean.Items.class) >= 0);
        AppDriver.clickItem(list, bottom(list, 3));
        assertEquals("需要开启定位服务", AppDriver.toast());
        // The click requests the location settings screen for a result.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // turned on, the retry lists the nearby jobs in the retry row's place, before the interest jobs
        shadowOf((LocationManager) main.getSystemService(android.content.Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // After GPS is enabled the same row is clicked again, and nearby jobs must then come
        // before the interest jobs.
        AppDriver.clickItem(list, bottom(list, 3));
        AppDriver.waitFor(() -> AppDriver.indexOf(list, JobBean.Items.class) >= 0);
        assertTrue(AppDriver.indexOf(list, JobBean.Items.class) < AppDriver.indexOf(list, InterestJobBean.Items.class));
    }

    @Test
    public void aCategoryChipListsItsJobsOnTheJobsTab() {
        Activity main = home(false);
        RecyclerView chips = main.findViewById(R.id.position_type).findViewById(R.id.rl);
        // The ids are set after home has loaded, so home is refreshed through its first fragment,
        // used as an OnRefreshListener, to load chips for them.
        SystemConst.setLocalSubareaIds("[201]");
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) ((androidx.fragment.app.FragmentActivity) main)
                .getSupportFragmentManager().getFragments().get(0)).onRefresh();
        AppDriver.waitFor(() -> AppDriver.indexOf(chips, HomeSubareaBean.class) >= 0);
        // A chip click moves the pager to the jobs tab, which must then show the chip's category.
        AppDriver.clickItem(chips, AppDriver.indexOf(chips, HomeSubareaBean.class));
        ViewPager2 pager = main.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        AppDriver.waitFor(() -> AppDriver.texts(main.getWindow().getDecorView()).contains("Java开发"));
    }

    @Test
    public void aVisitorEditsCategoriesOfflineAndHomeReloadsThem() {
        Activity main = home(false);
        RecyclerView chips = main.findViewById(R.id.position_type).findViewById(R.id.rl);
        AppDriver.waitFor(() -> AppDriver.indexOf(chips, HomeSubareaAddBean.class) >= 0);
        // For a visitor, the add chip opens a dialog whose offline-edit button leads to the
        // category chooser.
        AppDriver.clickItem(chips, AppDriver.indexOf(chips, HomeSubareaAddBean.class));
        AppDriver.dialogButton("离线编辑").performClick();
        Activity choose = AppDriver.next(main);
        RecyclerView options = choose.findViewById(R.id.rl);
        AppDriver.waitFor(() -> options.getAdapter().getItemCount() > 0);
        AppDriver.clickItem(options, 0);
        choose.findViewById(R.id.bt_save).performClick();
        assertTrue(choose.isFinishing());
        // Saving stores the chosen ids in SystemConst as a string that begins with a bracket.
        assertTrue(SystemConst.getLocalSubareaIdsStr().startsWith("["));
    }

    @Test
    public void urgentJobsListPagesTheServersUrgentJobs() {
        // Started directly, without the main screen; the list must reach at least four rows from
        // the server.
        Activity urgent = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ImmediateJobListActivity.class));
        RecyclerView list = urgent.findViewById(R.id.rl);
        AppDriver.waitFor(() -> list.getAdapter().getItemCount() >= 4);
        assertTrue(AppDriver.texts(urgent.getWindow().getDecorView()).contains("货车司机"));
    }
}
