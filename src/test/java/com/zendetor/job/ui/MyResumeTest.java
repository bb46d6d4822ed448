/*
 * Drives a person's My tab and the resume editors from the app's start, against a StubServer.
 * setUp snapshots the server state and restore puts each snapshotted top-level entry back, so
 * users, resumes and other arrays edited by a test are replaced after it. The static helpers wrap
 * Robolectric for these and other test classes. last drains the recorded activity starts, next
 * starts the newest one, back delivers a screen's result to its host, and pick answers option and
 * date pickers. Many tests start from person, which logs a user in and waits for the resume to
 * load, or from myResume, which goes on to open the resume screen. The qualifier gives a
 * 1600dp-tall screen, so longer lists lay out more of their rows as views.
 */
package com.zendetor.job.ui;

import static com.zendetor.job.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendetor.job.AppDriver;
import com.zendetor.job.R;
import com.zendetor.job.bean.JobBean;
import com.zendetor.job.bean.LoginBean;
import com.zendetor.job.bean.MySettingBean;
import com.zendetor.job.bean.ResumeBean;
import com.zendetor.job.databinding.HeaderPersonMyBinding;
import com.zendetor.job.ui.company.CompanyMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.StubServer;

/** A person's My tab and the resume with its editors, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MyResumeTest {
    /**
     * Static because the static helpers resume and newPerson read it.
     */
    static StubServer server;
    private JsonObject saved;

    @Before
    public void setUp() throws Exception {
        server = fresh();
        // A deep copy, so later changes to server.state do not reach the snapshot.
        saved = server.state.deepCopy();
    }

    @After
    public void restore() {
        // Each saved top-level entry replaces the current one. Keys added during a test and
        // missing from the snapshot stay in place.
        saved.entrySet().forEach(e -> server.state.add(e.getKey(), e.getValue()));
    }

    /**
     * Finds the first fragment of the wanted type, moves the pager to that fragment's index and
     * settles so its view exists. It throws AssertionError when no fragment matches, and it
     * assumes fragment order matches pager order.
     */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T tab(Activity host, Class<T> type) {
        List<Fragment> pages = ((FragmentActivity) host).getSupportFragmentManager().getFragments();
        for (int i = 0; i < pages.size(); i++) {
            if (type.isInstance(pages.get(i))) {
                ((ViewPager2) host.findViewById(R.id.viewPager)).setCurrentItem(i, false);
                settle(100);
                return (T) pages.get(i);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /**
     * Drains every recorded start and keeps the last one that names a component, skipping implicit
     * intents. For example, starts A, an implicit dial and B give B. Because the queue is emptied,
     * a later call sees only newer starts, and the result is null when none qualify.
     */
    static Intent last(Activity activity) {
        Intent intent;
        Intent last = null;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            last = intent.getComponent() != null ? intent : last;
        }
        return last;
    }

    /**
     * The one-element array lets the lambda hand the found intent out of the poll, and that intent
     * is then started as a real activity.
     */
    static Activity next(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = last(from)) != null);
        return start(next[0]);
    }

    /**
     * Fails with a NullPointerException instead of an assertion when nothing was started.
     */
    static void startedIs(Class<?> screen, Activity from) {
        assertEquals(screen.getName(), last(from).getComponent().getClassName());
    }

    /**
     * Feeds the screen's result code and data to the host, matched by the screen's own intent.
     * settle then runs the host's handling of that result.
     */
    static void back(Activity host, Activity screen) {
        shadowOf(host).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle(0);
    }

    /**
     * Activities yield their decor view; any other object must already be a View, or the cast
     * throws.
     */
    static View root(Object screen) {
        return screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView() : (View) screen;
    }

    static List<String> texts(Object screen) {
        return AppDriver.texts(root(screen));
    }

    /**
     * The view at id must be a TextView; EditText qualifies.
     */
    static String text(Object screen, int id) {
        return ((TextView) root(screen).findViewById(id)).getText().toString();
    }

    static void type(Object screen, int id, String text) {
        ((EditText) root(screen).findViewById(id)).setText(text);
    }

    /**
     * Settling after the click runs the work the click posted before the caller checks anything.
     */
    static void click(Object screen, int id) {
        root(screen).findViewById(id).performClick();
        settle(0);
    }

    static void toastIs(String text) {
        waitFor(() -> text.equals(toast()));
    }

    /**
     * The null check lets callers poll this before any dialog is open.
     */
    static boolean dialogSays(String text) {
        return dialog() != null && texts(dialog().getWindow().getDecorView()).contains(text);
    }

    /**
     * Depth-first search for a shown TextView whose text equals the given text. It clicks the
     * first one found and returns what performClick returned, and if that is false the search goes
     * on through the following views. It returns false when nothing matches.
     */
    static boolean tap(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root.performClick();
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tap(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * For an OptionPicker the choice must be an Integer position, confirmed through the button
     * with the matching text. For a DatePickerDialog, a choice of 0 presses -1 (BUTTON_POSITIVE)
     * and any other choice presses -3 (BUTTON_NEUTRAL). Any other dialog makes the cast throw.
     */
    static void pick(View row, Object choice) {
        row.performClick();
        settle(0);
        if (dialog() instanceof OptionPicker) {
            ((OptionPicker) dialog()).setDefaultPosition((Integer) choice);
            tap(dialog().getWindow().getDecorView(), "确定");
        } else {
            ((DatePickerDialog) dialog()).getButton(choice.equals(0) ? -1 : -3).performClick();
        }
        settle(0);
    }

    /**
     * Shifts the data position by the adapter's header count; with one header, position 0 becomes
     * adapter position 1. It then waits until that row has a view holder before clicking the child
     * view.
     */
    static void clickIn(RecyclerView list, int position, int id) {
        int row = position + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
        waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        settle(0);
    }

    /**
     * Returns the live resume object of the first resume whose user_id matches, or null when there
     * is none.
     */
    static JsonObject resume(int userId) {
        for (JsonElement resume : server.state.getAsJsonArray("resumes")) {
            if (resume.getAsJsonObject().get("user_id").getAsInt() == userId) {
                return resume.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Adds user 9 with type 1 and token person-token-9, plus an optional resume. restore removes
     * both, because it puts back the snapshotted users and resumes arrays.
     */
    static void newPerson(String resume) {
        server.state.getAsJsonArray("users").add(JsonParser.parseString("{\"id\":9,\"username\":\"新人\",\"phone\":\"13800000009\","
                + "\"password\":\"123456\",\"type\":1,\"token\":\"person-token-9\",\"avatar\":\"\"}"));
        if (resume != null) {
            server.state.getAsJsonArray("resumes").add(JsonParser.parseString(resume));
        }
    }

    /**
     * Waiting for mResumeBean makes sure the tab has its resume answer before tests read the
     * header or menus.
     */
    static MyFragment person(int id) {
        logIn(id, LoginBean.TYPE_PERSON, "person-token-" + id);
        MyFragment my = tab(main(), MyFragment.class);
        waitFor(() -> my.mResumeBean != null);
        return my;
    }

    /**
     * Opens user 1's resume from the header and waits until the resume list has data.
     */
    static MyResumeActivity myResume() {
        MyFragment my = person(1);
        my.mHeaderPersonMyBinding.cslResume.performClick();
        MyResumeActivity resume = (MyResumeActivity) next(my.getActivity());
        waitFor(() -> resume.mAdapter.getData().size() > 0);
        return resume;
    }

    @Test
    public void loggedOutTheLoginPanelOpensLogin() {
        MyFragment my = tab(main(), MyFragment.class);
        // Logged out, the log-in panel is visible and the settings list is gone.
        assertEquals(View.VISIBLE, my.getView().findViewById(R.id.unlogin).getVisibility());
        assertEquals(View.GONE, my.getView().findViewById(R.id.rl).getVisibility());
        my.getView().findViewById(R.id.bt_login).performClick();
        startedIs(LoginActivity.class, my.getActivity());
    }

    @Test
    public void headerShowsTheResumeAndTheCounts() {
        HeaderPersonMyBinding header = person(1).mHeaderPersonMyBinding;
        waitFor(() -> "张三".equals(header.tvMyName.getText().toString()));
        assertEquals("简历完整度90%", header.tvResumePercent.getText().toString());
        // Keys and counters are paired by index. Each counter must equal user 1's rows in that
        // array, and a missing array counts as 0.
        String[] keys = {"deliveries", "conversations", "interviews", "job_stars"};
        TextView[] nums = {header.deliver.tvNum, header.communicate.tvNum, header.invite.tvNum, header.collect.tvNum};
        for (int i = 0; i < keys.length; i++) {
            int count = 0;
            for (JsonElement row : server.state.has(keys[i]) ? server.state.getAsJsonArray(keys[i]) : new com.google.gson.JsonArray()) {
                count += row.getAsJsonObject().get("user_id").getAsInt() == 1 ? 1 : 0;
            }
            // The key is the assertion message, so a failure names the counter that differs.
            assertEquals(keys[i], String.valueOf(count), nums[i].getText().toString());
        }
    }

    @Test
    public void refreshStampsTheResumesTime() {
        // The stored timestamp must change after the refresh succeeds.
        String before = resume(1).get("resume_updated_at").getAsString();
        person(1).mHeaderPersonMyBinding.resumeRefresh.cslMenu.performClick();
        toastIs("刷新成功");
        assertNotEquals(before, resume(1).get("resume_updated_at").getAsString());
    }

    @Test
    public void withoutAResumeThePromptAndRefreshLeadToCreatingOne() {
        newPerson(null);
        MyFragment my = person(9);
        // A user with no resume gets a prompt first, which is closed before refreshing.
        waitFor(() -> dialogSays("好工作 从好简历开始"));
        dialog().findViewById(R.id.iv_dialog_close).performClick();
        my.mHeaderPersonMyBinding.resumeRefresh.cslMenu.performClick();
        assertTrue(dialogSays("简历尚未创建，请去创建"));
        dialogButton("去创建").performClick();
        Activity create = next(my.getActivity());
        assertEquals("创建简历", text(create, R.id.tv_title));
        // The create screen fills the name from the user record before anything is typed.
        waitFor(() -> "新人".equals(text(create.findViewById(R.id.name), R.id.et_form_value)));
        click(create, R.id.bt_save);
        assertEquals("请选择性别", toast());
        // Choosing the first option or date in every row fills all required fields. The stored
        // gender and category then come from those first choices.
        for (int row : new int[]{R.id.gender, R.id.birthday, R.id.edu, R.id.work_exp, R.id.marriage, R.id.privacy,
                R.id.job_instant, R.id.category, R.id.region, R.id.salary, R.id.work_type}) {
            pick(create.findViewById(row), 0);
        }
        click(create, R.id.bt_save);
        waitFor(create::isFinishing);
        assertEquals(1, resume(9).get("gender").getAsInt());
        assertEquals("101", resume(9).get("info_category").getAsString());
    }

    @Test
    public void anIncompleteResumeIsSentToBeCompleted() {
        newPerson("{\"id\":99,\"user_id\":9,\"skill\":\"Java\"}");
        // the completion prompt was shown today, so it does not come up over the refresh
        server.state.getAsJsonObject("resume_checks").addProperty("9/resume", java.time.LocalDate.now().toString());
        MyFragment my = person(9);
        // With today's check already stored, the refresh shows the not-completed dialog without
        // another prompt in front of it.
        my.mHeaderPersonMyBinding.resumeRefresh.cslMenu.performClick();
        assertTrue(dialogSays("简历尚未完善，请继续填写"));
        dialogButton("去填写").performClick();
        startedIs(MyResumeActivity.class, my.getActivity());
    }

    @Test
    public void settingRowsAndFooterOpenTheirScreens() {
        MyFragment my = person(1);
        RecyclerView list = my.getView().findViewById(R.id.rl);
        waitFor(() -> indexOf(list, MySettingBean.class) == 0);
        // The third settings row shows the person's job-seeking status from the loaded resume.
        assertEquals("离职-随时到岗", my.mPersonSettingBeans.get(2).getValue());
        clickItem(list, 0);
        startedIs(BrowsingRecordsActivity.class, my.getActivity());
        clickItem(list, 1);
        startedIs(ShieldCompanyActivity.class, my.getActivity());
        clickItem(list, 2);
        Intent status = last(my.getActivity());
        assertEquals(BasicPersonInfoActivity.class.getName(), status.getComponent().getClassName());
        // The status row opens the basic-info screen with TYPE 3.
        assertEquals(3, status.getIntExtra(BasicPersonInfoActivity.TYPE, 0));
        my.mFooterPersonMyBinding.accountSetting.cslMenu.performClick();
        startedIs(AccountSettingActivity.class, my.getActivity());
        my.mFooterPersonMyBinding.aboutUs.cslMenu.performClick();
        startedIs(AboutUsActivity.class, my.getActivity());
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        // A 2048-byte file in the cache dir makes the shown size read in KB before clearing.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[2048]);
        }
        MyFragment my = person(1);
        TextView size = my.mFooterPersonMyBinding.clearCache.tvSettingValue;
        waitFor(() -> size.getText().toString().endsWith("KB"));
        my.mFooterPersonMyBinding.clearCache.cslMenu.performClick();
        dialogButton("确定").performClick();
        // After confirming, the size must read 0B and the file must be gone.
        waitFor(() -> "0B".equals(size.getText().toString()));
        assertFalse(junk.exists());
    }

    @Test
    public void switchingToTheRecruiterSideNamesTheCompany() {
        MyFragment my = person(1);
        my.mHeaderPersonMyBinding.cslMyZhaoren.performClick();
        Activity change = next(my.getActivity());
        // Pressing the company button with no name gives a toast; the second press, after typing
        // one, switches sides.
        click(change, R.id.company);
        toastIs("请填写公司名称");
        type(change, R.id.et_company_name, "张三科技");
        click(change, R.id.company);
        waitFor(change::isFinishing);
        Intent side = last(change);
        assertEquals(CompanyMainActivity.class.getName(), side.getComponent().getClassName());
        assertEquals("/companyMine", side.getStringExtra("route"));
        // The user behind this phone must now have type 2, and a company with the typed name must
        // exist.
        assertEquals(2, AccountTest.user(server, "13800000001").get("type").getAsInt());
        assertTrue(server.state.get("companies").toString().contains("张三科技"));
    }

    @Test
    public void myResumeShowsEverySection() {
        MyResumeActivity resume = myResume();
        waitFor(() -> texts(resume).contains("深圳某科技公司"));
        assertTrue(texts(resume).containsAll(List.of("张三", "Java开发", "离职-随时到岗", "深圳大学", "Java", "英语", "踏实认真，善于沟通。")));
        assertTrue(resume.mHeaderResumeBinding.tvBasic.getText().toString().contains("本科·1-3年"));
    }

    @Test
    public void basicInfoClosesTheResumeAndPassesOnOk() {
        MyResumeActivity resume = myResume();
        resume.mHeaderResumeBinding.cslBasic.performClick();
        Activity basic = next(resume);
        View privacy = basic.findViewById(R.id.privacy);
        waitFor(() -> "公开".equals(text(privacy, R.id.tv_form_value)));
        // An empty name must block saving with a toast before any request goes out.
        type(basic.findViewById(R.id.name), R.id.et_form_value, "");
        click(basic, R.id.bt_save);
        assertEquals("请输入姓名", toast());
        type(basic.findViewById(R.id.name), R.id.et_form_value, "张三");
        // Privacy option 1 is expected to be stored as 100.
        pick(privacy, 1);
        click(basic, R.id.bt_save);
        waitFor(basic::isFinishing);
        assertEquals(100, resume(1).get("privacy").getAsInt());
        // The basic screen's result is handed to the resume screen, which must then set RESULT_OK
        // itself.
        back(resume, basic);
        assertEquals(Activity.RESULT_OK, shadowOf(resume).getResultCode());
    }

    @Test
    public void aWorkEntryIsAddedAfterItsFieldsAreFilled() {
        MyResumeActivity resume = myResume();
        // The add button in the first data row opens a new work entry.
        clickIn(resume.findViewById(R.id.rl), 0, R.id.csl_add);
        Activity exp = next(resume);
        click(exp, R.id.bt_save);
        assertEquals("请输入公司名称", toast());
        type(exp.findViewById(R.id.name), R.id.et_form_value, "深圳某银行");
        type(exp.findViewById(R.id.sub), R.id.et_form_value, "柜员");
        click(exp, R.id.bt_save);
        assertEquals("请选择开始时间", toast());
        pick(exp.findViewById(R.id.start), 0);
        // Passing a non-zero choice presses the date dialog's neutral button, which must store an
        // empty end_time.
        pick(exp.findViewById(R.id.end), "至今");
        click(exp, R.id.bt_save);
        waitFor(exp::isFinishing);
        // Index 1 is the new entry, after the one work user 1 already has.
        assertEquals("", resume(1).getAsJsonArray("works").get(1).getAsJsonObject().get("end_time").getAsString());
        back(resume, exp);
        waitFor(() -> texts(resume).contains("深圳某银行"));
    }

    @Test
    public void aWorkEntryIsEditedThenDeleted() {
        MyResumeActivity resume = myResume();
        RecyclerView list = resume.findViewById(R.id.rl);
        // indexOf gives the position of the first work row, which is clicked to open its editor.
        clickItem(list, indexOf(list, ResumeBean.Works.class));
        Activity edit = next(resume);
        type(edit.findViewById(R.id.sub), R.id.et_form_value, "高级工程师");
        click(edit, R.id.bt_save);
        waitFor(edit::isFinishing);
        assertEquals("高级工程师", resume(1).getAsJsonArray("works").get(0).getAsJsonObject().get("position").getAsString());
        clickItem(list, indexOf(list, ResumeBean.Works.class));
        Activity delete = next(resume);
        click(delete, R.id.bt_delete);
        dialogButton("删除").performClick();
        waitFor(delete::isFinishing);
        // Deleting must leave user 1 with no works, so exactly one existed before.
        assertEquals(0, resume(1).getAsJsonArray("works").size());
    }

    @Test
    public void skillsAreSavedTogether() {
        MyResumeActivity resume = myResume();
        resume.mFooterResumeBinding.cslSkill.performClick();
        Activity skills = next(resume);
        // Adding with an empty box must toast; the typed skill is added next, then the first
        // offered skill is chosen.
        click(skills, R.id.tv_add);
        assertEquals("请输入技能", toast());
        type(skills, R.id.et_skill, "沟通");
        click(skills, R.id.tv_add);
        RecyclerView offered = skills.findViewById(R.id.rl);
        waitFor(() -> offered.getAdapter().getItemCount() > 0);
        clickItem(offered, 0);
        click(skills, R.id.bt_save);
        waitFor(skills::isFinishing);
        // The saved skill string joins the skills with "|" in this exact order.
        assertEquals("Java|英语|沟通|办公软件", resume(1).get("skill").getAsString());
    }

    @Test
    public void selfDescriptionIsSavedThroughChangeResume() {
        MyResumeActivity resume = myResume();
        resume.mFooterResumeBinding.cslDesc.performClick();
        Activity edit = next(resume);
        type(edit, R.id.et_content, "");
        click(edit, R.id.tv_edit);
        // An empty description is refused with a toast, and the screen stays open.
        assertEquals("介绍下自己吧~", toast());
        type(edit, R.id.et_content, "吃苦耐劳");
        click(edit, R.id.tv_edit);
        toastIs("修改成功");
        // The screen must already be finishing when the success toast shows.
        assertTrue(edit.isFinishing());
        assertEquals("吃苦耐劳", resume(1).get("description").getAsString());
    }

    @Test
    public void aBlockedCompanyDropsOutOfThePersonsLists() {
        MyFragment my = person(1);
        // The second settings row opens the blocked-companies screen, as the settings test
        // asserts.
        clickItem(my.getView().findViewById(R.id.rl), 1);
        Activity shield = next(my.getActivity());
        waitFor(() -> texts(shield).contains("还没有屏蔽企业"));
        type(shield, R.id.et_search, "鹏城");
        click(shield, R.id.tv_search);
        waitFor(() -> texts(shield).contains("深圳市鹏城物流有限公司"));
        // Blocks the first search result through its edit button.
        clickIn(shield.findViewById(R.id.rl), 0, R.id.tv_shield_company_edit);
        toastIs("已屏蔽");
        // A new main activity loads its lists again, after the block.
        Activity main = main();
        View companies = tab(main, CompanyFragment.class).getView();
        waitFor(() -> texts(companies).contains("深圳市前海科技有限公司"));
        assertFalse(texts(companies).contains("深圳市鹏城物流有限公司"));
        JobFragment jobs = tab(main, JobFragment.class);
        BaseQuickAdapter<?, ?> list = (BaseQuickAdapter<?, ?>) ((RecyclerView) jobs.getView().findViewById(R.id.rl)).getAdapter();
        EditText search = jobs.getView().findViewById(R.id.et_search);
        search.setText("销售代表");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // both companies post this title; only the other company's job is left
        waitFor(() -> list.getData().stream().anyMatch(o -> o instanceof JobBean.Items) && list.getData().stream()
                .allMatch(o -> !(o instanceof JobBean.Items) || "销售代表".equals(((JobBean.Items) o).getTitle())));
        // No remaining job item may belong to the blocked company.
        assertTrue(list.getData().stream().noneMatch(o -> o instanceof JobBean.Items && ((JobBean.Items) o).getCompany_name().contains("鹏城")));
    }
}
