/*
 * Drives the company list tab and the company detail screen through Robolectric against the
 * StubServer returned by AppDriver.fresh(), then checks adapter data, on-screen texts and started
 * Intents. Other test classes call the static helpers page, denyLocation, data, rebound and
 * detail, so any change to them reaches those classes too. A typical test opens the tab with page,
 * waits for rows with companies, acts on a row or a filter, and then inspects the Intent or the
 * list. Expected counts are read from server.state, so the tests follow whatever data the server
 * holds.
 */
package com.zendetor.job.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.zendetor.job.AppDriver;
import com.zendetor.job.R;
import com.zendetor.job.bean.CodeValueBean;
import com.zendetor.job.bean.CompanyListBean;
import com.zendetor.job.bean.JobBean;
import com.zendetor.job.bean.LoginBean;
import com.zendetor.job.ui.chat.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import stubserver.StubServer;

/** The companies tab and a company's page, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {
    /**
     * Set by AppDriver.fresh() in setUp; its state JSON supplies the expected values.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.fresh();
    }

    /** The page index of host's pager, shown, as its fragment of type. */
    static Fragment page(Activity host, int index, Class<?> type) {
        ((ViewPager2) host.findViewById(R.id.viewPager)).setCurrentItem(index, false);
        // Switching without smooth scroll and then settling gives the pager time to attach the
        // page's fragment before the fragment manager is searched.
        AppDriver.settle(100);
        // The match is by type only: the first attached fragment that is an instance of type is
        // returned, whatever page it sits on.
        for (Fragment fragment : ((FragmentActivity) host).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Denies the location the home tab asks for on start, once asked, as a user answers first: fragments get results in asking order. */
    static void denyLocation(Activity main) {
        // Waits until the activity has asked for a permission, then answers that latest request by
        // denying every permission it named, using an array of matching length.
        AppDriver.waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        // Going through the activity's onRequestPermissionsResult lets it route the answer by
        // requestCode, as it would a real answer.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
    }

    /**
     * Works only for lists backed by a BaseQuickAdapter; positions in the returned list are data
     * positions, which leave out any header rows.
     */
    static List<?> data(RecyclerView list) {
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** Binds list's first row again, to an item of its type made from json, as a recycled row is; gives its texts. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static List<String> rebound(RecyclerView list, String json) {
        BaseQuickAdapter adapter = (BaseQuickAdapter) list.getAdapter();
        // Header rows come before the data in adapter positions, so data item 0 is bound at the
        // adapter position equal to the header count; with one header that is position 1.
        int first = adapter.getHeaderLayoutCount();
        // Gson parses the json into the class of the current first item, so fields that json omits
        // keep that class's defaults.
        adapter.getData().set(0, com.blankj.utilcode.util.GsonUtils.fromJson(json, adapter.getData().get(0).getClass()));
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(first);
        // Calling onBindViewHolder on the existing holder does what the adapter does when a row is
        // reused, so view state left by the old item and not reset by the bind shows up in the
        // texts.
        adapter.onBindViewHolder(row, first);
        return AppDriver.texts(row.itemView);
    }

    /** A company's page, as CompanyFragment opens it. */
    static Activity detail(int id) {
        // The company is chosen by the "id" extra; the page counts as loaded once the nsv view
        // becomes visible.
        Activity detail = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), CompanyDetailActivity.class).putExtra("id", id));
        AppDriver.waitFor(() -> detail.findViewById(R.id.nsv).getVisibility() == View.VISIBLE);
        return detail;
    }

    private RecyclerView companies(Fragment tab) {
        RecyclerView list = tab.getView().findViewById(R.id.rl);
        // Waits until the first companies reach the adapter, so callers can index the rows.
        AppDriver.waitFor(() -> data(list).size() > 0);
        return list;
    }

    private static String name(RecyclerView list, int position) {
        // Valid only on a company list, where each data item is a CompanyListBean.ItemsBean.
        return ((CompanyListBean.ItemsBean) data(list).get(position)).getName();
    }

    @Test
    public void theTabListsTheServersCompanies() {
        // Page 2 of the main pager holds CompanyFragment.
        RecyclerView list = companies(page(AppDriver.main(), 2, CompanyFragment.class));
        // The row count must equal the size of the server's companies array.
        assertEquals(server.state.getAsJsonArray("companies").size(), data(list).size());
        assertTrue(AppDriver.texts(list).contains("深圳市前海科技有限公司"));
        // a recycled row bound to a company with no jobs shows no jobs
        assertFalse(rebound(list, "{\"name\":\"无职位\"}").stream().anyMatch(t -> t.endsWith("个职位")));
    }

    @Test
    public void theKeywordNarrowsTheList() {
        Fragment tab = page(AppDriver.main(), 2, CompanyFragment.class);
        RecyclerView list = companies(tab);
        EditText search = tab.getView().findViewById(R.id.edt_search);
        // The keyword is submitted through the search IME action, as the keyboard's search key
        // would submit it; exactly one company is expected to match.
        search.setText("物流");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppDriver.waitFor(() -> data(list).size() == 1);
        assertEquals("深圳市鹏城物流有限公司", name(list, 0));
    }

    @Test
    public void theIndustryFilterNarrowsTheList() {
        FragmentActivity main = (FragmentActivity) AppDriver.main();
        // The home tab's location request is answered first; see denyLocation.
        denyLocation(main);
        Fragment tab = page(main, 2, CompanyFragment.class);
        RecyclerView list = companies(tab);
        View filter = tab.getView().findViewById(R.id.company_subarea);
        filter.performClick();
        // The filter starts the label picker for a result, and the test starts that Intent itself.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Activity labels = AppDriver.start(request.intent);
        RecyclerView options = labels.findViewById(R.id.rl);
        // Waits for at least ten options so that index 9 exists, then checks that option's value
        // before choosing it.
        AppDriver.waitFor(() -> data(options).size() > 9);
        assertEquals("物流/运输", ((CodeValueBean) data(options).get(9)).getValue());
        AppDriver.clickItem(options, 9);
        labels.findViewById(R.id.bt_confirm).performClick();
        // the result as ComponentActivity hands it on (Robolectric's receiveResult misses androidx fragments)
        main.getActivityResultRegistry().dispatchResult(request.requestCode, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        AppDriver.waitFor(() -> data(list).size() == 1);
        assertEquals("深圳市鹏城物流有限公司", name(list, 0));
        // Once the result arrives, the filter's label shows the chosen value.
        assertEquals("物流/运输", ((TextView) filter.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void aRowOpensTheCompany() {
        Activity main = AppDriver.main();
        RecyclerView list = companies(page(main, 2, CompanyFragment.class));
        AppDriver.clickItem(list, 1);
        // The started Intent must target CompanyDetailActivity and carry the clicked row's company
        // id under "id"; getIntExtra returns 0 when the extra is absent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CompanyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((CompanyListBean.ItemsBean) data(list).get(1)).getId(), next.getIntExtra("id", 0));
    }

    @Test
    public void theDetailShowsItsNameAndJobsAndAJobOpens() {
        Activity detail = detail(1);
        assertEquals("深圳市前海科技有限公司", ((TextView) detail.findViewById(R.id.tv_company_name)).getText().toString());
        TabLayout tabs = detail.findViewById(R.id.tab_layout);
        // The job tab's title carries the job count, so waiting for the five-job title means the
        // jobs have loaded before the tab is selected.
        AppDriver.waitFor(() -> "在招职位(5)".equals(String.valueOf(tabs.getTabAt(1).getText())));
        tabs.selectTab(tabs.getTabAt(1));
        RecyclerView jobs = detail.findViewById(R.id.rv_company_job);
        // isShown checks every parent as well, so it fails while the job page is still hidden.
        assertTrue(jobs.isShown());
        assertEquals(5, data(jobs).size());
        AppDriver.clickItem(jobs, 0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(JobDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((JobBean.Items) data(jobs).get(0)).getId(), next.getIntExtra("id", 0));
    }

    @Test
    public void aPersonChatsWithTheRecruiter() {
        // Logs in as person user 1 with a person token before the detail opens.
        AppDriver.logIn(1, LoginBean.TYPE_PERSON, "person-token-1");
        Activity detail = detail(1);
        View chat = detail.findViewById(R.id.ll_company_chat);
        assertTrue(chat.isShown());
        chat.performClick();
        // A one-element array lets the lambda keep the Intent it polls for, because a lambda
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        AppDriver.waitFor(() -> (next[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(ChatActivity.class.getName(), next[0].getComponent().getClassName());
        // The chat is addressed to the recruiter's user id string and titled with the company
        // name.
        assertEquals("user_2", next[0].getStringExtra(ChatActivity.USER_ID));
        assertEquals("深圳市前海科技有限公司", next[0].getStringExtra(ChatActivity.SHOW_NAME));
    }

    @Test
    public void aVisitorIsOfferedNoChat() {
        // This test logs no one in, so the detail is seen as a visitor.
        assertFalse(detail(1).findViewById(R.id.ll_company_chat).isShown());
    }

    @Test
    public void onlyAVipCompanyShowsItsAlbum() {
        Activity vip = detail(1);
        assertTrue(vip.findViewById(R.id.ll_album).isShown());
        // Company 1 is expected to carry three album images and company 2 no album section.
        assertEquals(3, data(vip.findViewById(R.id.rv_album)).size());
        assertFalse(detail(2).findViewById(R.id.ll_album).isShown());
    }
}
