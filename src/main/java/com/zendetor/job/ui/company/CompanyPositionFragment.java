/*
 * Lists the company's positions under three tabs. Each tab has its own BinderAdapter and its own
 * list type from TYPES, while one RecyclerView shows the adapter of the current tab mTab. Loads,
 * refreshes and load-more all go through loadData with TYPES[mTab], and the positions observer
 * puts each page into mAdapters[mTab]. Row buttons go through onAction to positionAction, most of
 * them after a confirm dialog or a number picker, and each successful action refreshes the list.
 * Posting first runs the authentication check, whose result decides whether the release screen
 * opens directly, after a confirmation, or with the default failure handling.
 */
package com.zendetor.job.ui.company;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.PositionsPageBinder;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.InnerJumpBean;
import com.zendetor.job.bean.JobReleaseBean;
import com.zendetor.job.bean.TabEntity;
import com.zendetor.job.databinding.FragmentCompanyPositionBinding;
import com.zendetor.job.ui.JobDetailActivity;
import com.zendetor.job.ui.MainViewModel;
import com.zendetor.job.utils.CallPhoneUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The positions tab of the company side: the company's positions hiring, topped and stopped, each with the
 * actions of its state, and posting a new one. The routes "/companyJobRelease", "/companyJobTop" and
 * "/companyJobStop" posted as InnerJumpBean pick the tab.
 */
public class CompanyPositionFragment extends BaseFragment<MainViewModel, FragmentCompanyPositionBinding> implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    /** The route of each tab, in tab order. */
    public static final List<String> ROUTES = Arrays.asList("/companyJobRelease", "/companyJobTop", "/companyJobStop");
    /** The PositionsPageBinder type (and list type) of each tab: 1 hiring, 3 topped, 2 stopped. */
    private static final int[] TYPES = {1, 3, 2};
    /**
     * Hour choices for auto-refresh; pick sends the chosen number, e.g. the third option sends 6.
     */
    private static final int[] REFRESH_HOURS = {2, 4, 6, 12, 24};
    /**
     * Day choices offered both for topping a position and for renewing its top.
     */
    private static final int[] TOP_DAYS = {1, 3, 7, 15, 30};
    public static final int REQUEST_RELEASE = 1;
    public static final int REQUEST_PREVIEW = 2;
    /**
     * One adapter per tab, indexed like TYPES and ROUTES, so switching tabs swaps adapters instead
     * of clearing a shared list.
     */
    private final BinderAdapter[] mAdapters = new BinderAdapter[TYPES.length];
    /**
     * Index of the shown tab; it starts at 0, the hiring list.
     */
    private int mTab;
    /**
     * Page counter shared by all tabs; onRefresh resets it to 1.
     */
    int mPageIndex = 1;
    int mPageSize = 20;

    @Override
    protected FragmentCompanyPositionBinding getViewBinding() {
        return FragmentCompanyPositionBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mSwipeRefreshLayout = binding.srl;
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        // Titles must follow the order of TYPES and ROUTES.
        for (String title : new String[]{"招聘中", "置顶中", "已停止"}) {
            tabs.add(new TabEntity(title, 0, 0));
        }
        binding.tabPosition.setTabData(tabs);
        for (int i = 0; i < TYPES.length; i++) {
            mAdapters[i] = new BinderAdapter();
            // Each binder gets its tab's type, so each list draws the actions for its own state.
            mAdapters[i].addItemBinder(JobReleaseBean.Items.class, new PositionsPageBinder(TYPES[i]));
            // Registers every action button on each adapter; onAction tells them apart by view ID.
            mAdapters[i].addChildClickViewIds(R.id.arrows, R.id.top, R.id.auto_refresh, R.id.refresh, R.id.close, R.id.edit,
                    R.id.top_delete, R.id.top_renew, R.id.stop_delete, R.id.stop_reset, R.id.preview);
        }
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mAdapters[mTab]);

        mViewModel.getPositionsLiveData().observe(this, resource -> resource.handler(new OnCallback<JobReleaseBean>() {
            @Override
            public void onSuccess(JobReleaseBean data) {
                // The page goes into the adapter of whichever tab is current when the response
                // arrives.
                BinderAdapter adapter = mAdapters[mTab];
                adapter.setPage(data.getItems(), mPageIndex, mPageSize);
            }
        }));
        mViewModel.getPositionActionLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                showSuccessToast("操作成功");
                // Any successful action reloads the current tab from page 1, because an action can
                // move a position into another state.
                onRefresh();
            }
        }));
        mViewModel.getCompanyAuthenticationCenterLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                CompanyPositionReleaseActivity.skipTo(CompanyPositionFragment.this, null, REQUEST_RELEASE);
            }

            @Override
            public void onFailure(String code, String msg) {
                // Code "400" offers a call to the support number from the config. Code "800302"
                // lets the user go on to the release screen anyway. Any other failure falls back
                // to the default handling.
                if ("400".equals(code)) {
                    confirm(msg, "联系客服", () -> CallPhoneUtils.callDict(getActivity(), SystemConst.getConfig().getKefu_mobile()));
                } else if ("800302".equals(code)) {
                    confirm(msg, "继续发布", () -> CompanyPositionReleaseActivity.skipTo(CompanyPositionFragment.this, null, REQUEST_RELEASE));
                } else {
                    super.onFailure(code, msg);
                }
            }
        }));
        // Routes posted on the bus switch tabs. Routes not in ROUTES, such as the main page
        // routes, give -1 and are ignored.
        LiveEventBus.get(InnerJumpBean.class).observe(this, jump -> {
            int tab = ROUTES.indexOf(jump.getUrl());
            if (tab >= 0) {
                selectTab(tab);
            }
        });
    }

    @Override
    protected void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Does not open the release screen itself; the authentication observer opens it once the
        // check answers.
        binding.tvRelease.setOnClickListener(v -> mViewModel.companyAuthenticationCenter("createInfo"));
        binding.tabPosition.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                selectTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        for (BinderAdapter adapter : mAdapters) {
            adapter.getLoadMoreModule().setEnableLoadMore(true);
            adapter.getLoadMoreModule().setOnLoadMoreListener(this);
            // Tapping a row toggles its action panel, the same as the arrow button does.
            adapter.setOnItemClickListener((a, view, position) -> toggle(position));
            adapter.setOnItemChildClickListener((a, view, position) -> onAction(view, (JobReleaseBean.Items) a.getItem(position), position));
        }
    }

    private void selectTab(int tab) {
        mTab = tab;
        binding.tabPosition.setCurrentTab(tab);
        binding.rl.setAdapter(mAdapters[tab]);
        // Refreshes only while resumed. Otherwise onResume refreshes on return, so a route
        // received in the background does not load twice.
        if (isResumed()) {
            onRefresh();
        }
    }

    /** Shows or hides the actions of the position at position. */
    private void toggle(int position) {
        JobReleaseBean.Items item = (JobReleaseBean.Items) mAdapters[mTab].getItem(position);
        // The expanded flag is stored on the item, and only this row is redrawn.
        item.setSelect(!item.isSelect());
        mAdapters[mTab].notifyItemChanged(position);
    }

    private void onAction(View view, JobReleaseBean.Items item, int position) {
        int id = item.getId();
        int viewId = view.getId();
        if (viewId == R.id.arrows) {
            toggle(position);
        } else if (viewId == R.id.refresh) {
            mViewModel.positionAction("refresh", id, 0);
        } else if (viewId == R.id.auto_refresh) {
            // A positive refresh_cron means auto-refresh is on, so the button turns it off by
            // sending 0 hours. Otherwise the user picks an interval to turn it on.
            if (item.getRefresh_cron() > 0) {
                confirm("确定取消自动刷新吗？", "确定", () -> mViewModel.positionAction("auto-refresh", id, 0));
            } else {
                pick("自动刷新", REFRESH_HOURS, "每%d小时刷新", hours -> mViewModel.positionAction("auto-refresh", id, hours));
            }
        } else if (viewId == R.id.close) {
            confirm("关闭后求职者将看不到该职位，确定关闭吗？", "关闭", () -> mViewModel.positionAction("close", id, 0));
        } else if (viewId == R.id.edit) {
            // Editing passes the ID as a string, where posting a new position passes null.
            CompanyPositionReleaseActivity.skipTo(this, String.valueOf(id), REQUEST_RELEASE);
        } else if (viewId == R.id.top) {
            pick("置顶天数", TOP_DAYS, "置顶%d天", days -> mViewModel.positionAction("top", id, days));
        } else if (viewId == R.id.top_renew) {
            pick("续费天数", TOP_DAYS, "续费%d天", days -> mViewModel.positionAction("top/renew", id, days));
        } else if (viewId == R.id.top_delete) {
            confirm("确定删除该职位的置顶吗？", "删除", () -> mViewModel.positionAction("top/delete", id, 0));
        } else if (viewId == R.id.stop_delete) {
            confirm("删除后不可恢复，确定删除该职位吗？", "删除", () -> mViewModel.positionAction("delete", id, 0));
        } else if (viewId == R.id.stop_reset) {
            confirm("确定重新发布该职位吗？", "发布", () -> mViewModel.positionAction("repost", id, 0));
        } else if (viewId == R.id.preview) {
            // Preview opens the job detail for a result; onResume reloads the list on return
            // either way.
            JobDetailActivity.skipTo(this, id, REQUEST_PREVIEW);
        }
    }

    private void confirm(String content, String confirmText, OnConfirmListener listener) {
        // Touching outside does not dismiss the dialog, so the action runs only from the confirm
        // button; cancel has no listener.
        ConfirmPopupView confirmPopupView = new XPopup.Builder(getContext()).dismissOnTouchOutside(false)
                .asConfirm("提示", content, "取消", confirmText, listener, null, false);
        setConfirmPopupView(confirmPopupView);
        confirmPopupView.show();
    }

    /** A picker of the numbers values, each shown through format; picked gets the number chosen. */
    private void pick(String title, int[] values, String format, Picked picked) {
        List<String> texts = new ArrayList<>();
        for (int value : values) {
            // Each value is formatted into its label, e.g. 2 replaces %d in the format.
            texts.add(String.format(format, value));
        }
        OptionPicker picker = getOptionPicker(title);
        picker.setData(texts);
        // The picker's position indexes values directly, because texts was built in the same
        // order.
        picker.setOnOptionPickedListener((position, item) -> picked.onPicked(values[position]));
        picker.show();
    }

    private interface Picked {
        void onPicked(int value);
    }

    @Override
    public void onResume() {
        // the positions change on other screens (posting, editing, previewing), so each return reloads them
        isFirst = false;
        super.onResume();
        onRefresh();
    }

    @Override
    protected void loadData() {
        // Requests the current tab's type, e.g. tab 1, the topped list, sends type 3.
        mViewModel.getPositions(TYPES[mTab], mPageIndex, mPageSize);
    }

    @Override
    public void onRefresh() {
        // Resets paging for the current tab only; the other adapters keep their items until they
        // are shown and refreshed.
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advances the shared counter before requesting the next page of the current tab.
        mPageIndex++;
        loadData();
    }
}
