/*
 * Drives the messages tab and the screens it leads to, for both a person and a company account,
 * against a StubServer taken before each test. Chat goes through ChatActivity and the V2TIM
 * conversation objects the tab's list holds. Interview invitations, delivery progress and browsing
 * records are opened through the tab's shortcuts by the shortcut helper. The lookup helpers return
 * an adapter position, or -1 when nothing matches, so AppDriver.waitFor can poll on them until a
 * row appears. Tests that change rows in server.state undo the change in a finally block, so later
 * tests start from the same invitations, deliveries and browses.
 */
package com.zendetor.job.ui;

import static com.zendetor.job.ui.MyResumeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMManager;
import com.zendetor.job.AppDriver;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.bean.CompanyInterviewListBean;
import com.zendetor.job.bean.LoginBean;
import com.zendetor.job.bean.LoginEvent;
import com.zendetor.job.bean.event.IMConversationEvent;
import com.zendetor.job.ui.chat.ChatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/** The messages tab: chat over the IM stand-in, interview invitations, delivery progress and browsing records. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Assigned in setUp before every test; tests change its state JSON and undo those changes
     * themselves.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = AppDriver.fresh();
    }

    /** Logs the person in, taps the shortcut of their messages tab and starts the screen it opens. */
    private static Activity shortcut(int shortcut, int person) {
        // The token follows the "person-token-" plus id pattern the server's users carry.
        AppDriver.logIn(person, LoginBean.TYPE_PERSON, "person-token-" + person);
        Activity main = AppDriver.main();
        // For a person, the messages tab is pager page 3; a company's messages tab is page 2, as
        // used further down.
        CompaniesTest.page(main, 3, MsgFragment.class).getView().findViewById(shortcut).performClick();
        // AppDriver.follow starts the activity the shortcut launched, since Robolectric only
        // records the launch.
        return AppDriver.follow(main);
    }

    /**
     * Scans the interviews array for the given id and returns the live object, so changes to it
     * change server.state. It returns null when no row matches.
     */
    private JsonObject interview(int id) {
        for (JsonElement interview : server.state.getAsJsonArray("interviews")) {
            if (interview.getAsJsonObject().get("id").getAsInt() == id) {
                return interview.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Gson's asList is a view backed by the array, so removeIf deletes the matching rows from
     * server.state itself.
     */
    private static void removeRows(JsonObject state, String key, int userId) {
        state.getAsJsonArray(key).asList().removeIf(row -> row.getAsJsonObject().get("user_id").getAsInt() == userId);
    }

    /**
     * Returns the first list position whose invitation has the given status, or -1 when none has
     * it. Every item must be an InterviewBean, or the cast throws.
     */
    private static int statusRow(RecyclerView list, int status) {
        List<?> data = CompaniesTest.data(list);
        for (int i = 0; i < data.size(); i++) {
            if (((CompanyInterviewListBean.InterviewBean) data.get(i)).getStatus() == status) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the position of the first conversation with the given user ID, or -1 when there is
     * none, so a poll can wait for it to appear.
     */
    private static int conversationWith(RecyclerView list, String userId) {
        List<?> data = CompaniesTest.data(list);
        for (int i = 0; i < data.size(); i++) {
            if (userId.equals(((V2TIMConversation) data.get(i)).getUserID())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void loggedOutTheTabOffersTheLogin() {
        Activity main = AppDriver.main();
        View tab = CompaniesTest.page(main, 3, MsgFragment.class).getView();
        // Logged out, the log-in panel is shown and the refresh layout holding the list is hidden.
        assertTrue(tab.findViewById(R.id.unlogin).isShown());
        assertFalse(tab.findViewById(R.id.srl_msg).isShown());
        assertTrue(AppDriver.texts(tab).contains("登录后查看消息"));
        tab.findViewById(R.id.bt_login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMessageWaitsUnreadForTheRecruiterAndOpeningItReadsIt() {
        // A nanoTime suffix makes the message unique, so later checks cannot match an older
        // message with the same wording.
        String text = "您好，我想了解一下这个职位 " + System.nanoTime();
        AppDriver.logIn(1, LoginBean.TYPE_PERSON, "person-token-1");
        // Posting LoginEvent tells listeners of that event that the login changed, and the same
        // post is repeated after switching accounts.
        LiveEventBus.get(LoginEvent.class).post(new LoginEvent());
        Activity chat = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.USER_ID, "user_2").putExtra(ChatActivity.SHOW_NAME, "深圳市前海科技有限公司"));
        ((EditText) chat.findViewById(R.id.et_msg)).setText(text);
        chat.findViewById(R.id.bt_send).performClick();
        AppDriver.waitFor(() -> texts(chat).contains(text));

        // The same test switches to the company account to read the message it just sent as the
        // person.
        AppDriver.logIn(2, LoginBean.TYPE_COMPANY, "company-token-2");
        LiveEventBus.get(LoginEvent.class).post(new LoginEvent());
        Activity host = AppDriver.main();
        View tab = CompaniesTest.page(host, 2, MsgFragment.class).getView();
        // The header shown to persons is expected to be hidden for a company account.
        assertFalse(tab.findViewById(R.id.msg_header).isShown());
        RecyclerView list = tab.findViewById(R.id.rl_msg);
        AppDriver.waitFor(() -> conversationWith(list, "user_1") >= 0);
        int row = conversationWith(list, "user_1");
        V2TIMConversation conversation = (V2TIMConversation) CompaniesTest.data(list).get(row);
        // The conversation must arrive with unread messages before it is opened.
        assertTrue(conversation.getUnreadCount() > 0);
        assertTrue(AppDriver.texts(list).contains(text));
        AppDriver.clickItem(list, row);
        Activity reply = AppDriver.follow(host);
        AppDriver.waitFor(() -> texts(reply).contains(text));
        // Opening the conversation must bring the unread count down to 0. The position is looked
        // up again because the list may have been reordered.
        AppDriver.waitFor(() -> ((V2TIMConversation) CompaniesTest.data(list).get(conversationWith(list, "user_1"))).getUnreadCount() == 0);
        // shown again, the tab still hears a new conversation once
        CompaniesTest.page(host, 0, Fragment.class);
        CompaniesTest.page(host, 2, MsgFragment.class);
        AppDriver.waitFor(() -> conversationWith(list, "user_1") >= 0);
        int rows = CompaniesTest.data(list).size();
        // An event of type 1001 carrying one conversation is posted to the tab, and it must add
        // exactly one row.
        IMConversationEvent event = new IMConversationEvent();
        event.type = 1001;
        event.conversationList = List.of(conversation);
        LiveEventBus.get(IMConversationEvent.class).post(event);
        AppDriver.settle(100);
        assertEquals(rows + 1, CompaniesTest.data(list).size());
    }

    @Test
    public void aFailedConversationListStopsTheSpinner() {
        // Logging out of the IM SDK with no callback makes the conversation request fail.
        V2TIMManager.getInstance().logout(null);
        AppDriver.logIn(1, LoginBean.TYPE_PERSON, "person-token-1");
        MsgFragment tab = (MsgFragment) CompaniesTest.page(AppDriver.main(), 3, MsgFragment.class);
        SwipeRefreshLayout spinner = tab.getView().findViewById(R.id.srl_msg);
        // The spinner is started by hand, so the assertion shows the failed refresh stops it.
        spinner.setRefreshing(true);
        tab.onRefresh();
        AppDriver.settle(100);
        assertFalse(spinner.isRefreshing());
    }

    @Test
    public void invitationsShowByStatusAndAPendingOneIsAccepted() {
        Activity invitations = shortcut(R.id.cl_interview_invitation, 1);
        RecyclerView list = invitations.findViewById(R.id.rl);
        // User 1 has four invitations, one for each status label checked next.
        AppDriver.waitFor(() -> CompaniesTest.data(list).size() == 4);
        assertTrue(texts(invitations).containsAll(List.of("待确认", "已接受", "已拒绝", "已过期")));
        // The tab layout's first child holds one view per tab, so child 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) invitations.findViewById(R.id.tab_receive)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // a row tapped before the new tab's answer is no longer in the list
        list.getChildAt(0).performClick();
        // Only invitation 1 remains under this tab.
        AppDriver.waitFor(() -> CompaniesTest.data(list).size() == 1);
        assertEquals(1, ((CompanyInterviewListBean.InterviewBean) CompaniesTest.data(list).get(0)).getId());
        try {
            AppDriver.clickItem(list, 0);
            AppDriver.dialogButton("接受").performClick();
            // Accepting in the dialog must store status 1 for invitation 1 on the server.
            AppDriver.waitFor(() -> interview(1).get("status").getAsInt() == 1);
            // the emptied tab's answer puts the custom footer in; the next tab's footer reuses the default one's holder
            AppDriver.waitFor(() -> ((BinderAdapter) list.getAdapter()).getLoadMoreModule().getLoadMoreView() instanceof CustomLoadMoreView);
            // After accepting, the pending tab has no rows left.
            assertTrue(CompaniesTest.data(list).isEmpty());
            tabs.getChildAt(3).performClick();
            AppDriver.waitFor(() -> texts(invitations).contains("没有更多了"));
        } finally {
            // Puts invitation 1 back to pending and drops answered_at, so other tests find it as
            // it was.
            interview(1).addProperty("status", 0);
            interview(1).remove("answered_at");
        }
    }

    @Test
    public void anAnsweredInvitationOffersNoAccept() {
        Activity invitations = shortcut(R.id.cl_interview_invitation, 1);
        RecyclerView list = invitations.findViewById(R.id.rl);
        AppDriver.waitFor(() -> CompaniesTest.data(list).size() == 4);
        // statusRow with status 1 picks an already accepted invitation.
        AppDriver.clickItem(list, statusRow(list, 1));
        List<String> dialog = AppDriver.texts(AppDriver.dialog().getWindow().getDecorView());
        assertTrue(dialog.contains("关闭"));
        // The dialog for an answered invitation offers only a close button and no accept button.
        assertFalse(dialog.contains("接受"));
    }

    @Test
    public void anAppliedJobShowsInDeliveryProgressAndIsRemoved() {
        // User 3 first applies to job 7, so the delivery-progress screen has a row to show.
        AppDriver.logIn(3, LoginBean.TYPE_PERSON, "person-token-3");
        Activity job = JobsTest.job(7);
        AppDriver.waitFor(() -> job.findViewById(R.id.bt_job_bottom).isEnabled());
        job.findViewById(R.id.bt_job_bottom).performClick();
        AppDriver.waitFor(() -> "申请成功".equals(AppDriver.toast()));
        try {
            Activity deliveries = shortcut(R.id.cl_delivery_progress, 3);
            AppDriver.waitFor(() -> texts(deliveries).contains("仓库管理员"));
            deliveries.findViewById(R.id.iv_position_delete).performClick();
            AppDriver.dialogButton("确认").performClick();
            AppDriver.waitFor(() -> !texts(deliveries).contains("仓库管理员"));
            // Deleting from the progress list keeps the delivery row and marks it with a "removed"
            // property.
            assertTrue(server.state.getAsJsonArray("deliveries").asList().stream()
                    .anyMatch(row -> row.getAsJsonObject().get("user_id").getAsInt() == 3 && row.getAsJsonObject().has("removed")));
        } finally {
            // All of user 3's delivery rows are dropped afterwards, including the one this test
            // created.
            removeRows(server.state, "deliveries", 3);
        }
    }

    @Test
    public void aViewedCompanyIsInTheBrowsingRecordsAndOpens() {
        AppDriver.logIn(3, LoginBean.TYPE_PERSON, "person-token-3");
        // Opening company 2's detail as user 3 must make the server record a browse row for it.
        CompaniesTest.detail(2);
        try {
            AppDriver.waitFor(() -> server.state.getAsJsonArray("browses").asList().stream().anyMatch(row ->
                    row.getAsJsonObject().get("user_id").getAsInt() == 3 && row.getAsJsonObject().get("id").getAsInt() == 2));
            Activity records = shortcut(R.id.cl_interested, 3);
            AppDriver.waitFor(() -> texts(records).contains("深圳市鹏城物流有限公司"));
            AppDriver.clickItem(records.findViewById(R.id.rl), 0);
            // Clicking the first record must start CompanyDetailActivity with id 2.
            Intent next = shadowOf(records).getNextStartedActivity();
            assertEquals(CompanyDetailActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(2, next.getIntExtra("id", 0));
            // CompaniesTest.rebound binds the row again to an empty company object. No text ending
            // in the job-count suffix may then appear.
            assertFalse(CompaniesTest.rebound(records.findViewById(R.id.rl), "{\"company\":{}}").stream().anyMatch(t -> t.endsWith("个职位")));
        } finally {
            // Drops every browse row of user 3, so the record added here does not leak into later
            // tests.
            removeRows(server.state, "browses", 3);
        }
    }
}
