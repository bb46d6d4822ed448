/*
 * Drives the message tab. When the user is logged in it shows a paged list of IM conversations
 * with pull-to-refresh and load-more; otherwise it shows a login prompt and can open a one-key
 * login page. loadData runs on every resume and after a successful login result. It builds the
 * adapter and the conversation-event subscription once, then restarts paging from seq 0. Server
 * pages and live change events both go through updateConversation, which merges rows by
 * conversation ID, while mNextSeq carries the paging cursor from one page to the next.
 */
package com.zendetor.job.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.MsgConversationBinder;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.NormalViewModel;
import com.zendetor.job.bean.event.IMConversationEvent;
import com.zendetor.job.databinding.FragmentMsgBinding;
import com.zendetor.job.databinding.LayoutOnekeyTopBinding;
import com.zendetor.job.ui.chat.ChatActivity;
import com.zendetor.job.utils.IMUtils;
import com.zendetor.job.utils.MyUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

import org.json.JSONObject;

public class MsgFragment extends BaseFragment<NormalViewModel, FragmentMsgBinding> implements OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for every login screen started here; onActivityResult reloads only when this
     * code comes back with RESULT_OK.
     */
    public static final int REQUEST_LOGIN = 1;
    /**
     * Created lazily by initMsgList on the first logged-in load and null before that, which is why
     * onRefresh and updateConversation check it.
     */
    private BinderAdapter mMsgAdapter;
    /**
     * Paging cursor: onRefresh resets it to 0, each successful page overwrites it with the
     * returned seq, and onLoadMore reads it.
     */
    private int mNextSeq = 0;
    /**
     * ID of the last message that produced a notice from a change event, so repeated change events
     * for the same last message don't vibrate or toast again.
     */
    private String mLastNoticeMsgId;

    @Override
    protected FragmentMsgBinding getViewBinding() {
        return FragmentMsgBinding.inflate(getLayoutInflater());
    }

    /**
     * Nothing is set up here; list setup waits for loadData so it only happens once the user is
     * logged in.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed login does not reload, so the logged-out view stays as it is.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            loadData();
        }
    }

    /**
     * 吊起授权页
     */
    public void oneKeyLogin() {
        // This layout is added to the auth page as a custom view; its two links switch to
        // LoginActivity with mode 3 or 4 and then close the auth page.
        LayoutOnekeyTopBinding onekeyTopBinding = LayoutOnekeyTopBinding.inflate(getLayoutInflater());
        RelativeLayout.LayoutParams onekeyTopLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // 水平居中
        onekeyTopLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        onekeyTopBinding.getRoot().setLayoutParams(onekeyTopLayoutParams);
        onekeyTopBinding.tvPswLogin.setOnClickListener(view -> {
            LoginActivity.skipTo(this, 3, REQUEST_LOGIN);
            // The auth page is closed only after LoginActivity has been started from this
            // fragment, so the result still returns to onActivityResult.
            OneKeyLoginManager.getInstance().finishAuthActivity();
        });
        onekeyTopBinding.tvSmsLogin.setOnClickListener(view -> {
            LoginActivity.skipTo(this, 4, REQUEST_LOGIN);
            OneKeyLoginManager.getInstance().finishAuthActivity();
        });

        ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                .setAuthBGImgPath(getContext().getResources().getDrawable(R.drawable.shape_white_bg))
                .setNavReturnImgPath(getContext().getResources().getDrawable(R.drawable.back))
                .setNavReturnBtnWidth(20)
                .setNavReturnBtnHeight(20)
                .setNavReturnBtnOffsetX(10)
                .setNavText("")
                .setLogoHidden(true)
                // 设置手机号码样式
                .setNumberColor(getContext().getResources().getColor(R.color.color_262626))
                .setNumberSize(27)
                .setNumberBold(true)
                .setNumFieldOffsetY(86)
                .setSloganHidden(true)
                .setLogBtnText("一键登录")
                .setLogBtnTextSize(16)
                .setLogBtnTextBold(true)
                .setLogBtnImgPath(getContext().getDrawable(R.drawable.shape_button_confirm_bg))
                .setLogBtnOffsetY(176)
                .setLogBtnHeight(45)
                .setLogBtnWidth(315)
                .addCustomView(onekeyTopBinding.getRoot(), false, false, null)
                .setCheckedImgPath(getContext().getDrawable(R.drawable.cb_select))
                .setUncheckedImgPath(getContext().getDrawable(R.drawable.cb_unselect))
                .setPrivacyTextSize(12)
                .setOperatorPrivacyAtLast(true)
                .setAppPrivacyColor(getContext().getResources().getColor(R.color.color_AAB0B7), getContext().getResources().getColor(R.color.color_0078FF))
                .setAppPrivacyOne("用户协议", "https://portal.example/seekwap/account/agreement?from=shanyan")
                .setAppPrivacyTwo("隐私政策", "https://portal.example/seekwap/account/privacypolicy?from=shanyan")
                .setPrivacyText("我已阅读并同意", "和", "、", "", "")
                .setcheckBoxOffsetXY(0, 7)
                .setPrivacyOffsetBottomY(20)
                .build();
        // The theme is applied before openLoginAuth so the page opens with this layout.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(uiConfig, null);
        // For any first-callback code other than 1000, the innerDesc field of the JSON result is
        // toasted and the normal login screen is opened. If result is not valid JSON, the
        // constructor throws before either step runs.
        OneKeyLoginManager.getInstance().openLoginAuth(true, (code, result) -> {
            Log.d("SY", "setListener: " + result);
            if (code != 1000) {
                //...其他情况
                try {
                    ToastUtils.showShort(new JSONObject(result).optString("innerDesc"));
                    LoginActivity.skipTo(MsgFragment.this, "", REQUEST_LOGIN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, (code, result) -> {
            Log.d("SY", "setListener: " + result);
            // Apart from the two codes needing no handling, a failure hides the SDK loading
            // indicator and toasts innerDesc.
            if (code == 1000 || code == 1011) {
                // 拉取成功回调、不需要处理 code、result
            } else {
                //...其他情况
                try {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    ToastUtils.showShort(new JSONObject(result).optString("innerDesc"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showNewMsgNotice() {
        // The notice is suppressed while a ChatActivity is the top activity; vibration is only
        // attempted on API 23 and above.
        Class topClass = ActivityUtils.getTopActivity().getClass();
        if (!ChatActivity.class.equals(topClass)){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                MyUtils.vibrator(MsgFragment.this.getContext());
            }
            MyUtils.showTopToast(getContext(), "您收到一条新消息，请注意查看");
        }
    }

    @Override
    protected void setListener() {
        binding.unlogin.btLogin.setOnClickListener(view -> {
            LoginActivity.skipTo(MsgFragment.this, "", REQUEST_LOGIN);
        });

        binding.title.ivTitleSearch.setOnClickListener(v -> {

        });

        binding.msgHeader.clSub.setOnClickListener(v -> {

        });

        binding.msgHeader.clInterviewInvitation.setOnClickListener(v -> {
            ReceiveInterviewActivity.skipTo(MsgFragment.this);
        });
        binding.msgHeader.clDeliveryProgress.setOnClickListener(v -> {
            ResumeDeliveryListActivity.skipTo(MsgFragment.this, -1);
        });
        binding.msgHeader.clInterested.setOnClickListener(v -> {
            BrowsingRecordsActivity.skipTo(MsgFragment.this);
        });
        // The load-more listener is attached in initMsgList instead, because the adapter does not
        // exist until the user logs in.
        binding.srlMsg.setOnRefreshListener(this);
    }

    @Override
    public void onResume() {
        isFirst = false;
        super.onResume();
        // Because loadData runs on every resume, a login or logout done elsewhere is reflected
        // when the tab comes back.
        loadData();
    }

    @Override
    protected void loadData() {
        if (isLogin()) {
            binding.unlogin.getRoot().setVisibility(View.GONE);
            binding.srlMsg.setVisibility(View.VISIBLE);
            binding.title.ivTitleSearch.setVisibility(View.VISIBLE);
            // initMsgList must run before onRefresh, because onRefresh does nothing while the
            // adapter is still null.
            initMsgList();
            onRefresh();
        } else {
            binding.title.ivTitleSearch.setVisibility(View.INVISIBLE);
            binding.unlogin.tvLogin.setText("登录后查看消息");
            binding.unlogin.tvLogin.setVisibility(View.VISIBLE);
            binding.unlogin.getRoot().setVisibility(View.VISIBLE);
            binding.srlMsg.setVisibility(View.GONE);
        }
    }

    private void initMsgList() {
        // The flag is taken before the adapter is created, so both the adapter setup and the event
        // subscription below happen once, even though loadData repeats on every resume.
        boolean first = mMsgAdapter == null;
        if (first) {
            mMsgAdapter = new BinderAdapter();
            mMsgAdapter.addItemBinder(V2TIMConversation.class, new MsgConversationBinder());
            binding.rlMsg.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.rlMsg.setAdapter(mMsgAdapter);
            mMsgAdapter.setOnItemClickListener((adapter, view, position) -> {
                V2TIMConversation item = (V2TIMConversation) adapter.getData().get(position);
                // Opens the chat using the conversation's user ID, show name and face URL; the
                // other two arguments are passed as empty strings.
                ChatActivity.skipTo(MsgFragment.this, item.getUserID(), "", item.getShowName(), "", item.getFaceUrl());
            });
            mMsgAdapter.getLoadMoreModule().setEnableLoadMore(true);
            mMsgAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
        }

        // The shortcut header is re-evaluated on every load, so switching account type updates it;
        // clSub is always hidden for person accounts.
        if (isPersonAccount()) {
            binding.msgHeader.getRoot().setVisibility(View.VISIBLE);
            binding.vLine.setVisibility(View.VISIBLE);
            binding.msgHeader.clSub.setVisibility(View.GONE);
        } else {
            binding.msgHeader.getRoot().setVisibility(View.GONE);
            binding.vLine.setVisibility(View.GONE);
        }

        // 接收会话变更通知刷新数据
        if (first) LiveEventBus.get(IMConversationEvent.class)
                .observe(this, imConversationEvent -> {
                    switch (imConversationEvent.type) {
                        // 新会话
                        case 1001:
                            // New conversations are inserted at the top as-is, without the ID
                            // matching that updateConversation does.
                            mMsgAdapter.addData(0, imConversationEvent.conversationList);
                            showNewMsgNotice();
                            break;
                        // 会话变更
                        case 1002:
                            // needSortList is true here, so each changed conversation moves to the
                            // top of the list.
                            updateConversation(imConversationEvent.conversationList, true);
                            try {
                                // Only the first changed conversation is checked. If two events
                                // arrive with last message ID m1, only the first one notifies; a
                                // conversation with no last message throws inside the try, and no
                                // notice is shown.
                                if (imConversationEvent.conversationList.size() > 0){
                                    V2TIMConversation v2TIMConversation = imConversationEvent.conversationList.get(0);
                                    String msgId = v2TIMConversation.getLastMessage().getMsgID();
                                    if (!msgId.equals(mLastNoticeMsgId)){
                                        showNewMsgNotice();
                                    }
                                    mLastNoticeMsgId = msgId;
                                }
                            }catch (Exception e){
                                //nothing to do
                            }

                            break;
                        default:
                            break;
                    }
                });
    }

    @Override
    public void onRefresh() {
        if (mMsgAdapter != null) {
            mNextSeq = 0;
            // The list is cleared before page 0 is fetched, so updateConversation builds fresh
            // rows instead of merging into stale ones.
            mMsgAdapter.setList(null);
            getConversationList(mNextSeq);
        }
    }

    @Override
    public void onLoadMore() {
        getConversationList(mNextSeq);
    }

    /**
     * Pages the IM conversation list. A nextSeq of 0 means a fresh first page, so only that call
     * stops the swipe-refresh spinner; later pages settle the load-more footer instead. The seq
     * returned by each page is stored for the next onLoadMore.
     */
    private void getConversationList(int nextSeq) {
        IMUtils.getConversationList(nextSeq, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                // The SDK's seq is narrowed to int and kept for the next onLoadMore.
                mNextSeq = (int) v2TIMConversationResult.getNextSeq();
                List<V2TIMConversation> conversationList = v2TIMConversationResult.getConversationList();
                // An empty or null page never reaches the adapter: it stops the first-page
                // spinner, sets the empty view and ends load-more.
                if (conversationList != null && conversationList.size() > 0) {
                    // needSortList is false, so rows already present keep their position and
                    // unseen conversations are appended, preserving page order.
                    updateConversation(conversationList, false);
                    // On the last page, a first-page load stops the spinner, and either way
                    // load-more is ended so no further page is requested.
                    if (v2TIMConversationResult.isFinished()) {
                        if (nextSeq == 0) {
                            binding.srlMsg.setRefreshing(false);
                        }
                        mMsgAdapter.getLoadMoreModule().loadMoreEnd();
                    } else {
                        if (nextSeq == 0) {
                            binding.srlMsg.setRefreshing(false);
                        } else {
                            // A later page with more to come marks load-more complete, so
                            // scrolling to the end can fire onLoadMore again.
                            mMsgAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }
                } else {
                    if (nextSeq == 0) {
                        binding.srlMsg.setRefreshing(false);
                    }
                    mMsgAdapter.setEmptyView(R.layout.empty);
                    mMsgAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }

            @Override
            public void onError(int code, String desc) {
                // An error stops the spinner and marks load-more failed, whichever page was
                // requested.
                binding.srlMsg.setRefreshing(false);
                mMsgAdapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }

    /**
     * 更新
     *
     * @param convList     数据
     * @param needSortList 是否需要排序（变更的会话置顶）
     */
    private void updateConversation(List<V2TIMConversation> convList, boolean needSortList) {
        // Each incoming conversation is matched by a linear scan of the current rows on
        // conversation ID, so cost grows with incoming size times list size.
        for (int i = 0; i < convList.size(); i++) {
            V2TIMConversation conv = convList.get(i);
            boolean isExit = false;
            if (mMsgAdapter == null) {
                return;
            }
            for (int j = 0; j < mMsgAdapter.getData().size(); j++) {
                V2TIMConversation uiConv = (V2TIMConversation) mMsgAdapter.getData().get(j);
                if (uiConv.getConversationID().equals(conv.getConversationID())) {
                    // The matched row is removed and the new object is inserted at 0 or back at j.
                    // For rows A, B, C with B changed: sorting gives B, A, C, and no sorting gives
                    // A, B, C with B replaced.
                    mMsgAdapter.removeAt(j);
                    mMsgAdapter.addData(needSortList ? 0 : j, conv);
                    isExit = true;
                    break;
                }
            }
            if (!isExit) {
                // A conversation not found is inserted at the top when sorting, otherwise appended
                // after the last row.
                mMsgAdapter.addData(needSortList ? 0 : mMsgAdapter.getData().size(), conv);
            }
        }
    }
}
