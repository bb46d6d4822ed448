/*
 * Shows a one-to-one IM conversation with the account passed as the USER_ID extra. initData
 * registers mMsgListener and loads the newest page of history. Pull-to-refresh inserts older
 * pages, using the oldest message shown as the anchor. send() appends each text that is sent
 * successfully. All three paths feed one BinderAdapter, which is kept oldest first so that its
 * last item is the newest, and scrollToEnd relies on that order. The listener is added in initData
 * and removed in onDestroy.
 */
package com.zendetor.job.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ChatMessageBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.NormalViewModel;
import com.zendetor.job.databinding.ActivityChatBinding;
import com.zendetor.job.utils.IMUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat with one other app user over IM: the history (older pages on pull-down), new messages and a text box.
 */
public class ChatActivity extends BaseActivity<NormalViewModel, ActivityChatBinding> implements SwipeRefreshLayout.OnRefreshListener {
    public static final String USER_ID = "userID";
    public static final String SHOW_NAME = "showName";
    public static final String FACE_URL = "faceUrl";

    private String mUserId;
    private BinderAdapter mAdapter;
    /**
     * Receives new IM messages while this screen is alive. Only messages whose user ID matches the
     * open conversation are appended, and each one is marked read at once because it is already on
     * screen.
     */
    private final V2TIMAdvancedMsgListener mMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            if (mUserId.equals(msg.getUserID())) {
                mAdapter.addData(msg);
                scrollToEnd();
                IMUtils.markMessageAsRead(mUserId, null);
            }
        }
    };

    /** The IM account of the app user appUserId. */
    public static String imUserId(String appUserId) {
        // Builds the IM account by prefixing the app ID, e.g. app user 42 becomes "user_42".
        return "user_" + appUserId;
    }

    /** From the message list: userID is the other party's IM account. */
    public static void skipTo(BaseFragment fragment, String userID, String groupID, String showName, String remark, String faceUrl) {
        fragment.skipIntent(ChatActivity.class, bundle(userID, showName, faceUrl));
    }

    /** From a job: the chat with its recruiter, the app user userId. */
    public static void skipTo(BaseActivity activity, String jobTitle, int jobId, int userId, String companyName, int companyId) {
        // Converts the recruiter's numeric app ID with imUserId so the conversation key has the
        // same form as the accounts the other overloads pass. companyName becomes the title, and
        // the avatar is null.
        activity.skipIntent(ChatActivity.class, bundle(imUserId(String.valueOf(userId)), companyName, null));
    }

    /** From a company: the chat with its recruiter, whose IM account is userID. */
    public static void skipTo(Context context, String userID, String groupID, String showName, String faceUrl, int companyId,
                              int companyUserId, String companyName, String jobTitle, String jobId, String remark,
                              String myName, String myFaceUrl, Integer myId) {
        // A plain Context has no skipIntent, so this overload calls startActivity directly. It
        // builds its extras with the same bundle helper as the other overloads.
        context.startActivity(new Intent(context, ChatActivity.class).putExtras(bundle(userID, showName, faceUrl)));
    }

    private static Bundle bundle(String userID, String showName, String faceUrl) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userID);
        bundle.putString(SHOW_NAME, showName);
        bundle.putString(FACE_URL, faceUrl);
        return bundle;
    }

    @Override
    protected ActivityChatBinding getViewBinding() {
        return ActivityChatBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        mUserId = bundle.getString(USER_ID);
        String showName = bundle.getString(SHOW_NAME);
        // Falls back to the raw IM account as the title when the display name is empty or missing.
        binding.title.tvTitle.setText(TextUtils.isEmpty(showName) ? mUserId : showName);
        // Stores the layout in the base class's mSwipeRefreshLayout field, which setListener and
        // the history callbacks then use.
        mSwipeRefreshLayout = binding.srl;
        mAdapter = new BinderAdapter();
        mAdapter.addItemBinder(V2TIMMessage.class, new ChatMessageBinder());
        binding.rv.setLayoutManager(new LinearLayoutManager(this));
        binding.rv.setAdapter(mAdapter);
        // The listener reads mUserId and mAdapter, so both are set before it is registered.
        IMUtils.setMessageListener(mMsgListener);
        loadData();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        binding.btSend.setOnClickListener(v -> send());
    }

    @Override
    protected void loadData() {
        loadHistory(null);
    }

    @Override
    public void onRefresh() {
        // Uses the first adapter item, which is the oldest message shown, as the anchor for the
        // next older page. With nothing shown, it reloads the newest page instead.
        loadHistory(mAdapter.getData().isEmpty() ? null : (V2TIMMessage) mAdapter.getData().get(0));
    }

    /** The page of messages older than lastMsg (the newest page for null), shown oldest first. */
    private void loadHistory(V2TIMMessage lastMsg) {
        IMUtils.getMessageList(mUserId, lastMsg, new V2TIMValueCallback<List<V2TIMMessage>>() {
            @Override
            public void onSuccess(List<V2TIMMessage> messages) {
                // Stops the refresh spinner on both outcomes, so a failed pull does not leave it
                // spinning.
                mSwipeRefreshLayout.setRefreshing(false);
                // Copies the list and reverses the copy so the page reads oldest first, matching
                // the adapter's order. The callback's own list is left untouched.
                List<V2TIMMessage> page = new ArrayList<>(messages);
                Collections.reverse(page);
                // A null anchor means a first load: the page replaces the whole list, the view
                // jumps to the newest message, and the conversation is marked read. An older page
                // is inserted at index 0, above what is shown, without scrolling.
                if (lastMsg == null) {
                    mAdapter.setList(page);
                    scrollToEnd();
                    IMUtils.markMessageAsRead(mUserId, null);
                } else {
                    mAdapter.addData(0, page);
                }
            }

            @Override
            public void onError(int code, String desc) {
                mSwipeRefreshLayout.setRefreshing(false);
                showToast(desc);
            }
        });
    }

    private void send() {
        String text = getStringByUI(binding.etMsg);
        // Empty text returns early, before any call to the IM service.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IMUtils.sendMessage(IMUtils.createMessageText(text), mUserId, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
                // The input is cleared only after a successful send, so after a failed send the
                // text stays in the box. The sent message is appended last, as the newest.
                binding.etMsg.setText("");
                mAdapter.addData(message);
                scrollToEnd();
            }

            @Override
            public void onError(int code, String desc) {
                showToast(desc);
            }
        });
    }

    private void scrollToEnd() {
        // Guards the empty list, where getItemCount() - 1 would be -1.
        if (mAdapter.getItemCount() > 0) {
            binding.rv.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    protected void onDestroy() {
        // The anonymous listener holds this activity, so it is unregistered before the base
        // teardown; after that it no longer receives messages.
        IMUtils.removeMessageListener(mMsgListener);
        super.onDestroy();
    }
}
