/*
 * Exercises the company-account side of the app: the resume library and its filters, starring and
 * inviting from a resume, received applications, position pages, posting a position, salary
 * checks, authentication prompts, the membership header and company info editing. Screens are
 * driven with helpers from AppDriver and MyResumeTest (tab, next, back, click, type, pick, text,
 * texts, toast and others), and results are checked on screen or in the server's state JSON. Tests
 * edit that state in place, so setUp keeps a deep copy and restore writes each saved top-level
 * entry back after the test. The h1600dp qualifier gives a screen 1600dp high, so more rows of
 * long lists and forms are laid out at once.
 */
package com.zendetor.job.ui;

import static com.zendetor.job.AppDriver.*;
import static com.zendetor.job.ui.MyResumeTest.*;
import static com.zendetor.job.ui.MyResumeTest.next;
import static com.zendetor.job.ui.MyResumeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendetor.job.R;
import com.zendetor.job.bean.JobBean;
import com.zendetor.job.bean.JobReleaseBean;
import com.zendetor.job.bean.LoginBean;
import com.zendetor.job.bean.ResumesBean;
import com.zendetor.job.databinding.HeaderCompanyMyBinding;
import com.zendetor.job.ui.company.CompanyPositionFragment;
import com.zendetor.job.ui.company.CompanyPositionReleaseActivity;
import com.zendetor.job.ui.company.CompanyResumesFragment;
import com.zendetor.job.ui.company.SalaryActivity;
import com.zendetor.job.ui.company.VipRightsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The company side: its tabs, resumes, interviews, positions and company info, from a company login. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CompanySideTest {
    /**
     * A deep copy of server.state taken before each test, so in-place edits such as addProperty on
     * a company do not reach it.
     */
    private JsonObject saved;

    @Before
    public void setUp() throws Exception {
        server = fresh();
        saved = server.state.deepCopy();
    }

    @After
    public void restore() {
        // Each saved top-level key is added back and replaces the edited value, returning every
        // key that existed before the test to its starting content.
        saved.entrySet().forEach(e -> server.state.add(e.getKey(), e.getValue()));
    }

    static Activity company(int id) {
        // The token is built from the id; company 2, for example, logs in with "company-token-2".
        logIn(id, LoginBean.TYPE_COMPANY, "company-token-" + id);
        return main();
    }

    static MyFragment my(Activity main) {
        MyFragment my = tab(main, MyFragment.class);
        // The header bindings are filled only after the company info has loaded, so callers wait
        // for mCompanyInfoBean before they read them.
        waitFor(() -> my.mCompanyInfoBean != null);
        return my;
    }

    static RecyclerView library(Activity main) {
        return tab(main, CompanyResumesFragment.class).getView().findViewById(R.id.rl);
    }

    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // Handles both resume rows and job-release rows; String.valueOf turns a null title
            // into "null" instead of throwing.
            names.add(item instanceof ResumesBean.Items ? ((ResumesBean.Items) item).getName() : String.valueOf(((JobReleaseBean.Items) item).getTitle()));
        }
        return names;
    }

    static Activity resume(Activity main, String name) {
        RecyclerView list = library(main);
        // Waits until the name is listed and opens the first row with it, then waits until the
        // detail shows the same name, which marks the detail as loaded.
        waitFor(() -> names(list).contains(name));
        clickItem(list, names(list).indexOf(name));
        Activity detail = next(main);
        waitFor(() -> name.equals(text(detail, R.id.tv_name)));
        return detail;
    }

    static JsonObject byId(String key, int id) {
        // Searches the array under key for an object whose integer id matches and returns that
        // object itself, so edits to it change the server state; returns null when no id matches.
        for (JsonElement item : server.state.getAsJsonArray(key)) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    static Activity release() {
        logIn(2, LoginBean.TYPE_COMPANY, "company-token-2");
        // Copies the config JSON from the server state into SystemConst, so the limits the salary
        // form checks come from the server's config.
        com.zendetor.job.base.SystemConst.setConfig(com.blankj.utilcode.util.GsonUtils.fromJson(server.state.get("config").toString(),
                com.zendetor.job.bean.ConfigBean.class));
        Activity release = start(new Intent(RuntimeEnvironment.getApplication(), CompanyPositionReleaseActivity.class));
        // The contact phone field fills in from the company's data, so the expected number showing
        // up means the form has loaded.
        waitFor(() -> "13800000002".equals(text(release.findViewById(R.id.edit_contact_tel), R.id.et_form_value)));
        return release;
    }

    @Test
    public void resumeLibraryListsResumesAndItsFiltersNarrowThem() {
        com.google.gson.JsonArray resumes = server.state.getAsJsonArray("resumes");
        // Eighteen copies of the first resume are appended; the test then expects 20 rows on the
        // first page and a 21st after onLoadMore, 21 resumes in all.
        for (int i = 0; i < 18; i++) resumes.add(resumes.get(0));
        Activity main = company(2);
        RecyclerView list = library(main);
        waitFor(() -> names(list).size() == 20);
        tab(main, CompanyResumesFragment.class).onLoadMore();
        waitFor(() -> names(list).size() == 21);
        View page = tab(main, CompanyResumesFragment.class).getView();
        EditText search = page.findViewById(R.id.et_search);
        search.setText("司机");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword leaves exactly one resume; the field is cleared before the experience filter
        // is tried.
        waitFor(() -> names(list).equals(List.of("赵强")));
        search.setText("");
        click(page, R.id.resume_exp);
        Activity filter = next(main);
        RecyclerView labels = filter.findViewById(R.id.rl);
        waitFor(() -> labels.getAdapter().getItemCount() > 1);
        // Picks label 1 in the experience picker; back returns to the list, which is then expected
        // to be empty, with the filter showing the picked label.
        clickItem(labels, 1);
        back(main, filter);
        waitFor(() -> names(list).isEmpty());
        assertEquals("应届生", text(page.findViewById(R.id.resume_exp), R.id.tv_name));
    }

    @Test
    public void aResumeOpenedAndStarredIsListedAsViewedAndStarred() {
        Activity main = company(2);
        Activity detail = resume(main, "张三");
        // Starring changes the button text; the header's starred and viewed entries must then each
        // list this resume on their own screens.
        click(detail, R.id.bt_star);
        toastIs("收藏成功");
        assertEquals("已收藏", text(detail, R.id.bt_star));
        MyFragment my = my(main);
        HeaderCompanyMyBinding h = my.mHeaderCompanyMyBinding;
        h.starHearderCompanyMy.csl.performClick();
        Activity starred = next(main);
        assertEquals("收藏的简历", text(starred, R.id.tv_title));
        waitFor(() -> texts(starred).contains("张三"));
        h.viewHearderCompanyMy.csl.performClick();
        Activity viewed = next(main);
        assertEquals("查看的简历", text(viewed, R.id.tv_title));
        waitFor(() -> texts(viewed).contains("张三"));
    }

    @Test
    public void anInterviewInvitationReachesThePerson() {
        Activity detail = resume(company(2), "王芳");
        click(detail, R.id.bt_invite);
        waitFor(() -> dialog() != null);
        // The invite dialog is handled through its decor view so that its inner rows can be
        // clicked by id.
        View invite = dialog().getWindow().getDecorView();
        click(invite, R.id.bt_confirm);
        // Confirming before a job is picked must give the toast asking for one.
        assertEquals("请选择面试职位", toast());
        pick(invite.findViewById(R.id.row_job), 0);
        pick(invite.findViewById(R.id.row_time), 0);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog open after the picks is confirmed with its positive button, and settle(0)
        // runs pending work before the contact fields are typed.
        settle(0);
        type(invite.findViewById(R.id.edit_contact), R.id.et_form_value, "李四");
        type(invite.findViewById(R.id.edit_phone), R.id.et_form_value, "13800000002");
        click(invite, R.id.bt_confirm);
        toastIs("面试邀请已发送");
        // The stored interview must pair the resume's user id 3 with company id 1.
        assertTrue(server.state.get("interviews").toString().contains("\"user_id\":3,\"company_id\":1"));
    }

    @Test
    public void aReceivedApplicationIsUnreadUntilOpened() {
        // the company has read the applications other tests left
        server.state.getAsJsonArray("deliveries").forEach(d -> d.getAsJsonObject().addProperty("viewed", true));
        // Person 3 applies to job 1, which creates the one unviewed delivery the company should
        // see.
        logIn(3, LoginBean.TYPE_PERSON, "person-token-3");
        Activity job = JobsTest.job(1);
        waitFor(() -> job.findViewById(R.id.bt_job_bottom).isEnabled());
        click(job, R.id.bt_job_bottom);
        toastIs("申请成功");
        Activity main = company(2);
        HeaderCompanyMyBinding h = my(main).mHeaderCompanyMyBinding;
        TextView badge = h.receiveHearderCompanyMy.tvCompanyMyMenuNum;
        // The received-applications entry must show a badge of exactly one.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        h.receiveHearderCompanyMy.csl.performClick();
        Activity received = next(main);
        waitFor(() -> texts(received).containsAll(List.of("未读简历 1 份", "王芳", "未读")));
        clickItem(received.findViewById(R.id.rl), 0);
        Activity detail = next(received);
        waitFor(() -> "王芳".equals(text(detail, R.id.tv_name)));
        // After returning from the opened resume the unread marker must be gone, so opening a
        // resume counts as reading it.
        back(received, detail);
        waitFor(() -> received.findViewById(R.id.tv_unread).getVisibility() == View.GONE);
    }

    @Test
    public void positionPagesListByStateAndClosingStopsAPosition() {
        // Gives job 2 a top record that expires far in the future; the top filter is then expected
        // to list one job only.
        byId("jobs", 2).add("top", com.google.gson.JsonParser.parseString("{\"is_super\":0,\"expired_at\":\"2099-01-01 00:00:00\"}"));
        Activity main = company(2);
        MyFragment my = my(main);
        HeaderCompanyMyBinding h = my.mHeaderCompanyMyBinding;
        CompanyPositionFragment page = tab(main, CompanyPositionFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.rl);
        h.topHearderCompanyMy.csl.performClick();
        // Each header entry switches the position page's filter: top, then hiring with five jobs,
        // then stopped.
        waitFor(() -> names(list).equals(List.of("Java开发工程师")));
        h.hireingHearderCompanyMy.csl.performClick();
        waitFor(() -> names(list).size() == 5);
        String closed = names(list).get(0);
        // The id of the first hiring row is kept so that its server record can be checked after
        // closing.
        int id = ((JobReleaseBean.Items) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0)).getId();
        clickIn(list, 0, R.id.close);
        dialogButton("关闭").performClick();
        toastIs("操作成功");
        // Closing sets the job's status to 2 in the server state, removes it from the hiring list
        // and makes it the only job listed as stopped.
        assertEquals(2, byId("jobs", id).get("status").getAsInt());
        waitFor(() -> names(list).size() == 4);
        h.stopHearderCompanyMy.csl.performClick();
        waitFor(() -> names(list).equals(List.of(closed)));
    }

    @Test
    public void aPostedPositionShowsInThePersonsJobList() {
        Activity main = company(2);
        my(main).mHeaderCompanyMyBinding.releseHearderCompanyMy.csl.performClick();
        Activity release = next(main);
        waitFor(() -> "13800000002".equals(text(release.findViewById(R.id.edit_contact_tel), R.id.et_form_value)));
        type(release.findViewById(R.id.edit_title), R.id.et_form_value, "质检专员");
        // The category picker is confirmed with its first right-hand item, and back hands the
        // choice to the form.
        click(release, R.id.row_category);
        Activity category = next(release);
        RecyclerView categories = category.findViewById(R.id.rl_right);
        waitFor(() -> categories.getAdapter().getItemCount() > 0);
        clickItem(categories, 0);
        click(category, R.id.bt_confirm);
        back(release, category);
        click(release, R.id.row_salary);
        Activity salary = next(release);
        type(salary.findViewById(R.id.salary), R.id.et_low, "5000");
        type(salary.findViewById(R.id.salary), R.id.et_high, "8000");
        click(salary, R.id.tv_edit);
        back(release, salary);
        // Low 5000 and high 8000 come back to the form as a monthly range.
        assertEquals("5000-8000元/月", text(release.findViewById(R.id.row_salary), R.id.tv_form_value));
        pick(release.findViewById(R.id.row_region), 0);
        click(release, R.id.row_content);
        Activity content = next(release);
        type(content, R.id.et_content, "负责产品质检");
        click(content, R.id.tv_edit);
        back(release, content);
        click(release, R.id.tv_edit);
        // Saving finishes the release screen; the new position is then searched for from a person
        // login on the jobs tab.
        waitFor(release::isFinishing);
        logIn(1, LoginBean.TYPE_PERSON, "person-token-1");
        JobFragment jobs = tab(main(), JobFragment.class);
        RecyclerView list = jobs.getView().findViewById(R.id.rl);
        EditText search = jobs.getView().findViewById(R.id.et_search);
        search.setText("质检");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The list can hold rows of other types, so the first JobBean.Items row is found by type
        // before its title is compared.
        waitFor(() -> indexOf(list, JobBean.Items.class) >= 0 && "质检专员".equals(((JobBean.Items)
                ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(indexOf(list, JobBean.Items.class))).getTitle()));
    }

    @Test
    public void authenticationFailuresShowTheirPrompts() {
        JsonObject company = byId("companies", 1);
        // An auth value of 2 with an opinion makes the header show the failure and its reason, and
        // makes the release entry open a refusing dialog that quotes the reason.
        company.addProperty("auth", 2);
        company.addProperty("auth_opinion", "执照不清晰");
        Activity main = company(2);
        MyFragment my = my(main);
        HeaderCompanyMyBinding h = my.mHeaderCompanyMyBinding;
        assertEquals("未通过", h.labelHeaderCompanyMy.tvLabelCheck.getText().toString());
        assertEquals("执照不清晰", h.tvHearderCompanyMyAuthOption.getText().toString());
        h.releseHearderCompanyMy.csl.performClick();
        waitFor(() -> dialogSays("企业认证未通过（执照不清晰），暂不能发布职位，请联系客服"));
        dialogButton("取消").performClick();
        // With auth 0 the dialog says positions will show after review, and confirming still opens
        // the release screen.
        company.addProperty("auth", 0);
        h.releseHearderCompanyMy.csl.performClick();
        waitFor(() -> dialogSays("企业认证审核中，发布的职位将在认证通过后展示"));
        dialogButton("确定").performClick();
        assertEquals(CompanyPositionReleaseActivity.class.getName(), last(main).getComponent().getClassName());
    }

    @Test
    public void salaryKeepsToTheConfiguredRange() {
        Activity release = release();
        click(release, R.id.row_salary);
        Activity salary = next(release);
        View range = salary.findViewById(R.id.salary);
        // Each row holds the low value, the high value and the toast expected on save. For
        // example, 1000 to 5000 is refused because 1000 is below the configured minimum of 2360
        // loaded by release(), and 5000 to 200000 is refused because 200000 is above the maximum
        // of 100000.
        String[][] refused = {{"", "", "请输入最低薪资"}, {"5000", "", "请输入最高薪资"}, {"6000", "5000", "最高薪资不能低于最低薪资"},
                {"1000", "5000", "最低薪资不能低于2360"}, {"5000", "200000", "最高薪资不能高于100000"}};
        for (String[] values : refused) {
            type(range, R.id.et_low, values[0]);
            type(range, R.id.et_high, values[1]);
            click(salary, R.id.tv_edit);
            assertEquals(values[2], toast());
        }
        // The negotiable choice saves without any amounts.
        click(range, R.id.rb_true);
        click(salary, R.id.tv_edit);
        back(release, salary);
        assertEquals("面议", text(release.findViewById(R.id.row_salary), R.id.tv_form_value));
        // Work type 1 turns the salary screen into its part-time form, whose daily minimum is 10.
        pick(release.findViewById(R.id.row_work_type), 1);
        click(release, R.id.row_salary);
        Activity partTime = next(release);
        type(partTime.findViewById(R.id.salary_parttime), R.id.et_low, "5");
        click(partTime, R.id.tv_edit);
        assertEquals("最低日薪不能低于10", toast());
        // part time with no settlement type passed opens with none chosen
        Activity none = start(new Intent(RuntimeEnvironment.getApplication(), SalaryActivity.class).putExtra(SalaryActivity.PART_TIME, true));
        assertTrue(!((android.widget.RadioButton) none.findViewById(R.id.rb_day)).isChecked());
    }

    @Test
    public void theServiceOpensBeforeTheCompanyInfoComes() {
        // Removing the handler makes the company info request fail, which the test sees as a
        // toast; the finally block puts the handler back.
        StubServer.Call info = server.calls.remove("/api/company/info");
        try {
            Activity main = company(2);
            MyFragment my = tab(main, MyFragment.class);
            waitFor(() -> "没有这个接口".equals(toast()));
            // With mCompanyInfoBean still missing, the service entry must open KefuActivity both
            // from the header and from list row 4.
            my.mHeaderCompanyMyBinding.cslHearderCompanyMyKefu.performClick();
            startedIs(KefuActivity.class, main);
            clickItem(my.getView().findViewById(R.id.rl), 4);
            startedIs(KefuActivity.class, main);
        } finally {
            server.calls.put("/api/company/info", info);
        }
    }

    @Test
    public void aVipCompanysHeaderOpensItsRights() {
        MyFragment my = my(company(2));
        HeaderCompanyMyBinding h = my.mHeaderCompanyMyBinding;
        assertEquals("深圳市前海科技有限公司", h.tvHearderCompanyMyName.getText().toString());
        assertEquals(View.VISIBLE, h.labelHeaderCompanyMy.cslLabelService.getVisibility());
        // The balance arrives after the header is filled, so the test waits for it; company 2 is a
        // member, and company 5 in the next test is not.
        waitFor(() -> "500".equals(h.eBalanceHeaderCompanyMy.tvNum.getText().toString()));
        assertEquals("VIP年度会员", h.tvHearderCompanyMyVip.getText().toString());
        h.tvHearderCompanyMyVipDetail.performClick();
        Activity rights = next(my.getActivity());
        assertEquals(VipRightsActivity.class, rights.getClass());
        // The rights screen shows the membership's expiry time taken from the server data.
        waitFor(() -> texts(rights).contains("到期时间：2030-12-31 23:59:59"));
    }

    @Test
    public void aNonVipCompanyIsToldToCallTheService() {
        MyFragment my = my(company(5));
        HeaderCompanyMyBinding h = my.mHeaderCompanyMyBinding;
        assertEquals("开通会员", h.tvHearderCompanyMyVip.getText().toString());
        h.tvHearderCompanyMyVipDetail.performClick();
        assertTrue(dialogSays("如需购买，请联系客服400-000-0000"));
        dialogButton("拨打电话");
    }

    @Test
    public void companyInfoEditsAreKept() {
        MyFragment my = my(company(2));
        // Row 2 of the my list opens the company info form.
        clickItem(my.getView().findViewById(R.id.rl), 2);
        Activity info = next(my.getActivity());
        View name = info.findViewById(R.id.edit_name);
        waitFor(() -> "深圳市前海科技有限公司".equals(text(name, R.id.et_form_value)));
        // An empty name is refused with a toast.
        type(name, R.id.et_form_value, "");
        click(info, R.id.tv_edit);
        assertEquals("请输入公司名称", toast());
        type(name, R.id.et_form_value, "前海科技集团");
        type(info.findViewById(R.id.edit_contact), R.id.et_form_value, "王经理");
        pick(info.findViewById(R.id.row_scale), 0);
        click(info, R.id.tv_edit);
        waitFor(info::isFinishing);
        // The edits are expected on company record 1, the record that company login 2 shows.
        JsonObject company = byId("companies", 1);
        assertEquals("前海科技集团", company.get("name").getAsString());
        assertEquals("王经理", company.get("contact").getAsString());
        assertEquals("20人以下", company.get("scale_value").getAsString());
    }

    @Test
    public void financesShowTheBalanceAndRecords() {
        MyFragment my = my(company(2));
        // Row 3 of the my list opens the finances screen, whose balance and records come from
        // server data.
        clickItem(my.getView().findViewById(R.id.rl), 3);
        Activity money = next(my.getActivity());
        waitFor(() -> "500".equals(text(money, R.id.tv_balance)));
        assertTrue(texts(money).containsAll(List.of("账户充值", "职位置顶7天")));
    }
}
