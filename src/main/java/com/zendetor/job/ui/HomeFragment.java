/*
 * Drives a job-board home screen: a header with banner, shortcut icons, statistics, notices,
 * topics and job categories, then one list that stacks up to four job sections, each reachable
 * from a tab bar. loadData requests the config, and the observers registered in initData react to
 * each ViewModel response; the switch response decides which header parts and tabs exist and
 * requests the first enabled section. Each section's callback places its rows and then requests
 * the next enabled section, in the order immediate, latest, nearby, interest. Nearby goes through
 * a location event, and interest goes through the user's saved categories. setListener wires the
 * clicks and keeps the tab bar and the list scroll in step, using per-section start indexes and
 * several one-shot flags.
 */
package com.zendetor.job.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.google.android.material.tabs.TabLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.kingfisher.easyviewindicator.GridLayoutSnapHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.HomeSubareaAddBinder;
import com.zendetor.job.adapter.HomeSubareaBinder;
import com.zendetor.job.adapter.IconBinder;
import com.zendetor.job.adapter.ImmediateJobBinder;
import com.zendetor.job.adapter.InterestJobBinder;
import com.zendetor.job.adapter.JobBottomBinder;
import com.zendetor.job.adapter.JobTabBinder;
import com.zendetor.job.adapter.LatestJobBinder;
import com.zendetor.job.adapter.NearByJobBinder;
import com.zendetor.job.adapter.SpecialBinder;
import com.zendetor.job.adapter.SpecialFirstBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.Resource;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.AnnouncementBean;
import com.zendetor.job.bean.BannerBean;
import com.zendetor.job.bean.ConfigBean;
import com.zendetor.job.bean.DictBean;
import com.zendetor.job.bean.HomeSubareaAddBean;
import com.zendetor.job.bean.HomeSubareaBean;
import com.zendetor.job.bean.IconBean;
import com.zendetor.job.bean.ImmediateJobBean;
import com.zendetor.job.bean.InnerJumpBean;
import com.zendetor.job.bean.InterestJobBean;
import com.zendetor.job.bean.JobBean;
import com.zendetor.job.bean.JobBottomBean;
import com.zendetor.job.bean.JobTabBean;
import com.zendetor.job.bean.LatLngBean;
import com.zendetor.job.bean.LatestJobBean;
import com.zendetor.job.bean.ResumeBean;
import com.zendetor.job.bean.SiteChangeEvent;
import com.zendetor.job.bean.SpecialBean;
import com.zendetor.job.bean.SpecialFirstBean;
import com.zendetor.job.bean.StatisticsBean;
import com.zendetor.job.bean.SwitchBean;
import com.zendetor.job.bean.TabSelectBusBean;
import com.zendetor.job.databinding.FragmentHomeBinding;
import com.zendetor.job.databinding.HomeFooterBinding;
import com.zendetor.job.databinding.HomeHeaderBinding;
import com.zendetor.job.ui.company.CompanyMainActivity;
import com.zendetor.job.utils.DensityUtil;
import com.zendetor.job.utils.http.HttpUtils;
import com.zendetor.job.utils.http.OnGetSiteHostListener;
import com.permissionx.guolindev.PermissionX;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment<MainViewModel, FragmentHomeBinding> implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "HomeFragment";
    /**
     * 选择分类
     */
    public static final int REQUEST_SUBAREA = 1;
    /**
     * Request codes are matched in onActivityResult: REQUEST_SUBAREA and REQUEST_ACCOUNT with
     * RESULT_OK refresh the whole page, REQUEST_LOGIN with RESULT_OK opens the category chooser,
     * and REQUEST_LOC_SETTING retries nearby jobs whatever the result code.
     */
    public static final int REQUEST_ACCOUNT = 3;
    /**
     * Passed when opening a job detail page; onActivityResult has no branch for it, so returning
     * from a detail page leaves the list as it is.
     */
    public static final int REQUEST_JOB = 4;
    public static final int REQUEST_LOGIN = 2;//登录
    public static final int REQUEST_LOC_SETTING = 5;

    /**
     * Main list adapter: the header view sits on top, followed by rows of mixed classes (tab row,
     * job items of four kinds, bottom rows). initData binds each row class to its binder.
     */
    BinderAdapter mJobAdapter;
    HomeHeaderBinding mHeaderBinding;
    /**
     * A single footer binding is reused; setFooter removes every footer before it may add this one
     * again, so repeated calls never stack copies.
     */
    private HomeFooterBinding mFooterBinding;
    BinderAdapter mIconAdapter;
    BinderAdapter mSpecialAdapter;
    BinderAdapter mHomeSubareaAdapter;

    /**
     * Banner ads are refilled in place on each banner response, so the click listener, which reads
     * by position, always sees the latest list.
     */
    List<BannerBean.Ads.Ad23> mAdvertises;
    /**
     * Scratch list shared by every section callback: each one clears it, fills it with its own
     * rows and hands it to setList or addData, so two callbacks must never fill it at the same
     * time.
     */
    List<Object> mData;
    /**
     * Cleared by loadData. The first TabSelectBusBean event after a load only sets it; later
     * events go on to select a tab.
     */
    private boolean canTabInnerScrollToTop;
    /**
     * Cleared by loadData. While it is false, onTabSelected consumes one selection without
     * scrolling the list and sets it; the TabSelectBusBean handler sets it before selecting so
     * that its selection can scroll.
     */
    private boolean canTabOuterScrollToTop;

    SwitchBean mSwitchBean;

    /**
     * 急聘
     */
    ImmediateJobBean mImmediateJobBean;
    /**
     * Each m…Pos field holds the adapter-data index of the first row of its section, recorded when
     * that section's response is placed. It stays -1 until then, and a tab tap scrolls to it.
     */
    int mImmediatePos = -1;

    /**
     * 最新
     */
    LatestJobBean mLatestJobBean;
    int mLatestPos = -1;

    /**
     * 附近
     */
    JobBean mNearByJobBean;
    /**
     * Besides serving as a scroll target, the nearby index is where a retry response is inserted,
     * replacing the retry row found there.
     */
    int mNearByPos = -1;

    /**
     * 兴趣
     */
    private InterestJobBean mInterestJobBean;
    int mInterestPos = -1;

    /**
     * Item class names of the shown tabs, added in the same order as the tabs, so entry i names
     * the section of tab i; getTabPosition searches it.
     */
    List<String> mTabClassNames;

    /**
     * Supplies the site list for the city picker, so the picker can only open once the dict
     * response has arrived.
     */
    DictBean mDictBean;
    ConfigBean mConfigBean;

    /**
     * False means the next onTabSelected comes from setTab, that is, from the list scrolling; that
     * call must not scroll the list back, and it sets the flag to true again.
     */
    private boolean canScroll = false;
    /**
     * While true, onScrolled leaves the tab selection alone; it is set to false each time the list
     * comes to rest.
     */
    private boolean isClick = false;
    private LatLngBean mLatLngBean;

    /**
     * Set to false while the list moves vertically (dy ≠ 0) and to true when it rests or dy is 0.
     * A false value swallows one tab selection, so tabs the scroll selects don't trigger another
     * scroll.
     */
    private boolean canClick;

    /**
     * Rebuilt by each switch response. It records which tabs are shown, and each section callback
     * reads it to decide between appending and rebuilding and to choose the next section to
     * request. When a section rebuilds the list, it becomes the row at index 0.
     */
    JobTabBean mJobTabBean;
    private String mLastClassName = "";
    private String mLastJobName = "";


    /**
     * Paging for the topic strip: the switch callback resets the index to 1, and each load-more
     * request adds 1 to it; every page asks for mSpecialPageSize items.
     */
    int mSpecialPageIndex = 1;
    int mSpecialPageSize = 10;

    @Override
    protected FragmentHomeBinding getViewBinding() {
        return FragmentHomeBinding.inflate(getLayoutInflater());
    }

    /**
     * Builds the adapters and the header and footer bindings before registering the observers,
     * because the observers write into those adapters and header views as soon as data arrives.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        // setListener attaches the refresh listener through this field, so the field must be
        // assigned here.
        mSwipeRefreshLayout = binding.srl;

        mData = new ArrayList<>();
        mAdvertises = new ArrayList<>();
        mTabClassNames = new ArrayList<>();

        // Each row class is mapped to its binder; the same classes are tested by name in the click
        // and scroll handlers.
        mJobAdapter = new BinderAdapter();
        mJobAdapter.addItemBinder(ImmediateJobBean.Items.class, new ImmediateJobBinder());
        mJobAdapter.addItemBinder(LatestJobBean.Items.class, new LatestJobBinder());
        mJobAdapter.addItemBinder(JobBean.Items.class, new NearByJobBinder());
        mJobAdapter.addItemBinder(InterestJobBean.Items.class, new InterestJobBinder());
        mJobAdapter.addItemBinder(JobTabBean.class, new JobTabBinder());
        mJobAdapter.addItemBinder(JobBottomBean.class, new JobBottomBinder());

        mHeaderBinding = HomeHeaderBinding.inflate(getLayoutInflater());
        mFooterBinding = HomeFooterBinding.inflate(getLayoutInflater());
        // The header and footer stay visible even when the list is empty, so the header parts
        // still show when no job section is enabled.
        mJobAdapter.addHeaderView(mHeaderBinding.getRoot());
        mJobAdapter.setHeaderWithEmptyEnable(true);
        mJobAdapter.setFooterWithEmptyEnable(true);

        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mJobAdapter);

        mIconAdapter = new BinderAdapter();
        mIconAdapter.addItemBinder(IconBean.class, new IconBinder());
        // A 5-column grid is the starting layout; each icon response installs a layout manager
        // again, according to the config.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);

        mHeaderBinding.rlMenu.setLayoutManager(gridLayoutManager);
        mHeaderBinding.rlMenu.setAdapter(mIconAdapter);

        mSpecialAdapter = new BinderAdapter();
        mSpecialAdapter.addItemBinder(SpecialBean.Items.class, new SpecialBinder());
        mSpecialAdapter.addItemBinder(SpecialFirstBean.class, new SpecialFirstBinder());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Topics scroll horizontally in a single row.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mHeaderBinding.rlSpecial.setLayoutManager(linearLayoutManager);
        mHeaderBinding.rlSpecial.setAdapter(mSpecialAdapter);


        mHomeSubareaAdapter = new BinderAdapter();
        mHomeSubareaAdapter.addItemBinder(HomeSubareaBean.class, new HomeSubareaBinder());
        mHomeSubareaAdapter.addItemBinder(HomeSubareaAddBean.class, new HomeSubareaAddBinder());

        mHeaderBinding.positionType.rl.setAdapter(mHomeSubareaAdapter);
        // Nested scrolling is turned off so the category list inside the header hands vertical
        // drags to the outer job list.
        mHeaderBinding.positionType.rl.setNestedScrollingEnabled(false);

        // Location events arrive after loadNearByJob. A non-null location requests page 1 with 10
        // nearby jobs, but only once the tabs exist. A null location posts an empty JobBean so
        // that the nearby observer still runs; with null items it places a bottom row of type 2,
        // which offers a location retry.
        LiveEventBus.get(LatLngBean.class).observe(this, latLngBean -> {
            mLatLngBean = latLngBean;
            if (latLngBean != null) {
                if (mJobTabBean != null) {
                    mViewModel.getNearByJob(1, 10, mLatLngBean.getLat(), mLatLngBean.getLng(), null);
                }
            } else {
                //地理信息为null 表示获取位置失败
                mViewModel.getJobLiveData().postValue(Resource.success(new JobBean()));
            }
        });
        // Changing the site through the city picker posts this event, which reloads the whole
        // page.
        LiveEventBus.get(SiteChangeEvent.class).observe(this, siteChangeEvent -> onRefresh());


        // The config is saved to SystemConst for use by other code, such as the icon layout
        // choice, and the footer is rebuilt from it; section callbacks call setFooter too, and it
        // reads mConfigBean.
        mViewModel.getConfigLiveData().observe(this, configBeanResource -> configBeanResource.handler(new OnCallback<ConfigBean>() {

            @Override
            public void onSuccess(ConfigBean data) {
                mConfigBean = data;
                SystemConst.setConfig(data);
                setFooter();
            }
        }));

        HttpUtils.getSiteHost(new OnGetSiteHostListener() {
            @Override
            public void onSiteHost(String siteName, String host) {
                String siteUrl = SystemConst.getSiteUrl();
                // The toast is shown only when there is neither a stored site URL nor a new host.
                // A new host is stored; an empty one keeps the stored site URL.
                if (TextUtils.isEmpty(siteUrl) && TextUtils.isEmpty(host)) {
                    ToastUtils.showShort("获取域名配置失败，分享链接可能失效");
                } else if (!TextUtils.isEmpty(host)) {
                    SystemConst.setSiteUrl(host);
                }
            }
        });


        // Looks for the site whose id matches the stored site id, then shows its name and keeps
        // its index as the picker default. With no match, mCityIndex and the title keep their
        // earlier values.
        mViewModel.getDictBeanLiveData().observe(this, dictBeanResource -> dictBeanResource.handler(new OnCallback<DictBean>() {

            @Override
            public void onSuccess(DictBean data) {
                mDictBean = data;
                for (int i = 0; i < mDictBean.getSITE_LIST().size(); i++) {
                    if (mDictBean.getSITE_LIST().get(i).getId().equals(SystemConst.getSiteId())) {
                        mCityIndex = i;
                        binding.title.tvCity.setText(mDictBean.getSITE_LIST().get(i).getName());
                        break;
                    }
                }
            }
        }));

        mViewModel.getSwitchLiveData().observe(this, switchBeanResource -> switchBeanResource.handler(new OnCallback<SwitchBean>() {

            @Override
            public void onSuccess(SwitchBean data) {
                // Each flag equal to 1 shows its header part and requests its data; any other
                // value hides that part. The switch bean is also saved to SystemConst.
                mSwitchBean = data;
                SystemConst.setSwitch(data);
                if (mSwitchBean.getShortcut_menu() == 1) {
                    mViewModel.getIcon();
                    mHeaderBinding.rlMenu.setVisibility(View.VISIBLE);
                } else {
                    mHeaderBinding.rlMenu.setVisibility(View.GONE);
                }
                if (mSwitchBean.getHome_statistics_status() == 1) {
                    mViewModel.getStatistics();
                    mHeaderBinding.statistics.cslStatistics.setVisibility(View.VISIBLE);
                } else {
                    mHeaderBinding.statistics.cslStatistics.setVisibility(View.GONE);
                }
                if (mSwitchBean.getNotice_status() == 1) {
                    mViewModel.getAnnouncement(1, 3);
                    mHeaderBinding.ivLine2.setVisibility(View.VISIBLE);
                    mHeaderBinding.info.cslInfo.setVisibility(View.VISIBLE);
                } else {
                    mHeaderBinding.ivLine2.setVisibility(View.GONE);
                    mHeaderBinding.info.cslInfo.setVisibility(View.GONE);
                }
                if (mSwitchBean.getSpecial_topic() == 1) {
                    // Paging restarts at page 1 and load-more is enabled again, since reaching the
                    // last page on an earlier pass disables it.
                    mSpecialPageIndex = 1;
                    mSpecialAdapter.getLoadMoreModule().setEnableLoadMore(true);
                    loadSpecialData();
                    mHeaderBinding.ivLine3.setVisibility(View.VISIBLE);
                    mHeaderBinding.rlSpecial.setVisibility(View.VISIBLE);
                } else {
                    mHeaderBinding.ivLine3.setVisibility(View.GONE);
                    mHeaderBinding.rlSpecial.setVisibility(View.GONE);
                }
                if (mSwitchBean.getInfo_category() == 1) {
                    mViewModel.getHomeSubarea(SystemConst.getUserId(), SystemConst.getLocalSubareaIdsStr());
                    mHeaderBinding.positionType.cslPosition.setVisibility(View.VISIBLE);
                    mHeaderBinding.ivLine4.setVisibility(View.VISIBLE);
                } else {
                    mHeaderBinding.positionType.cslPosition.setVisibility(View.GONE);
                    mHeaderBinding.ivLine4.setVisibility(View.GONE);
                }



                // Old tabs are removed, and mTabClassNames is cleared with them, so a refresh
                // rebuilds the bar instead of adding duplicate tabs.
                binding.tabRl.tab.removeAllTabs();

                //初始化JobTabBean
                mJobTabBean = new JobTabBean();
                mTabClassNames.clear();
                // Tabs and class names are added in this fixed order. For example, if only latest
                // and interest are enabled, tab 0 is latest and tab 1 is interest, and
                // getTabPosition returns matching indexes.
                if (mSwitchBean.getQiyejipin_status() == 1) {
                    //显示急聘tab
                    mJobTabBean.setShowImmediate(true);
                    binding.tabRl.tab.addTab(binding.tabRl.tab.newTab().setText("急聘"));
                    mTabClassNames.add(ImmediateJobBean.Items.class.getName());
                } else {
                    //不显示急聘tab
                    mJobTabBean.setShowImmediate(false);
                }
                if (mSwitchBean.getZuixinzhaopin_status() == 1) {
                    //显示最新tab
                    mJobTabBean.setShowLatest(true);
                    binding.tabRl.tab.addTab(binding.tabRl.tab.newTab().setText("最新"));
                    mTabClassNames.add(LatestJobBean.Items.class.getName());
                } else {
                    //不显示最新tab
                    mJobTabBean.setShowLatest(false);
                }
                if (mSwitchBean.getNear_jobs_status() == 1) {
                    mJobTabBean.setShowNearBy(true);
                    binding.tabRl.tab.addTab(binding.tabRl.tab.newTab().setText("附近"));
                    mTabClassNames.add(JobBean.Items.class.getName());
                } else {
                    mJobTabBean.setShowNearBy(false);
                }
                if (mSwitchBean.getInterested_position_status() == 1) {
                    mJobTabBean.setShowInterest(true);
                    binding.tabRl.tab.addTab(binding.tabRl.tab.newTab().setText("感兴趣"));
                    mTabClassNames.add(InterestJobBean.Items.class.getName());
                } else {
                    mJobTabBean.setShowInterest(false);
                }

                // Only the first enabled section is requested here; each section's observer
                // requests the one after it. With no section enabled, the list shows the empty
                // layout and loading ends.
                if (mSwitchBean.getQiyejipin_status() == 1) {
                    mViewModel.getImmediateJob(1, 10);
                } else {
                    if (mSwitchBean.getZuixinzhaopin_status() == 1) {
                        mViewModel.getLatestJob(1, 10);
                    } else {
                        if (mSwitchBean.getNear_jobs_status() == 1) {
                            loadNearByJob();
                        } else {
                            if (mSwitchBean.getInterested_position_status() == 1) {
                                loadInterestJob();
                            } else {
                                mJobAdapter.setEmptyView(R.layout.empty);
                                mJobAdapter.setList(new ArrayList<>());
                                cancelLoading();
                            }
                        }
                    }
                }
            }
        }));

        mViewModel.getBannerLiveData().observe(this, bannerBeanResource -> bannerBeanResource.handler(new OnCallback<BannerBean>() {
            @Override
            public void onSuccess(BannerBean data) {
                // Ads are cleared and refilled so that the list reference held by the banner click
                // listener stays the same.
                mAdvertises.clear();
                mAdvertises.addAll(data.getAds().getAD_23());

                if (mAdvertises != null && mAdvertises.size() > 0) {
                    mHeaderBinding.banner.setVisibility(View.VISIBLE);
                    mHeaderBinding.banner.setImageLoader(new HomeBannerImageNew());
                    // Several ads rotate every 3000 ms with the indicator on the right; a single
                    // ad gets a delay of 0.
                    if (mAdvertises.size() > 1) {
                        mHeaderBinding.banner.setDelayTime(3000);
                        mHeaderBinding.banner.setIndicatorGravity(BannerConfig.RIGHT);
                    } else {
                        mHeaderBinding.banner.setDelayTime(0);
                    }
                    mHeaderBinding.banner.setImages(mAdvertises);
                    // An ad with isJoin false opens its link in a web page; otherwise an
                    // InnerJumpBean is posted for in-app navigation by whichever observer handles
                    // it.
                    mHeaderBinding.banner.setOnBannerListener(position -> {
                        if (mAdvertises.get(position).isJoin() == false) {
                            WebViewActivity.skipTo(HomeFragment.this, mAdvertises.get(position).getLink(), mAdvertises.get(position).getTitle(), true);
                        } else {
                            LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean(mAdvertises.get(position).getLink(), mAdvertises.get(position).getTitle()));
                        }
                    });
                    //banner设置方法全部调用完毕时最后调用
                    mHeaderBinding.banner.start();
                } else {
                    mHeaderBinding.banner.setVisibility(View.GONE);
                }
            }
        }));

        mViewModel.getIconLiveData().observe(this, listResource -> listResource.handler(new OnCallback<List<IconBean>>() {

            @Override
            public void onSuccess(List<IconBean> data) {
                // With the multi-row config the icons fill a 5-column vertical grid and the page
                // indicator is hidden. Otherwise they form one horizontal row that snaps in pages
                // of 5.
                if (SystemConst.getConfig().isMobile_home_entry_multiple_row()) {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 5);
                    mHeaderBinding.rlMenu.setLayoutManager(gridLayoutManager);
                    mHeaderBinding.indicator.setVisibility(View.GONE);
                } else {
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false);
                    mHeaderBinding.rlMenu.setLayoutManager(gridLayoutManager);
                    GridLayoutSnapHelper gridLayoutSnapHelper = new GridLayoutSnapHelper(5);
                    // SnapHelper.attachToRecyclerView throws if a fling listener is already set,
                    // so the listener left by an earlier response is cleared before a new helper
                    // is attached.
                    mHeaderBinding.rlMenu.setOnFlingListener(null);
                    mHeaderBinding.rlMenu.clearOnScrollListeners();
                    gridLayoutSnapHelper.attachToRecyclerView(mHeaderBinding.rlMenu);

                    // Replaces the listeners of an earlier icon response, cleared above.
                    mHeaderBinding.rlMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                            super.onScrollStateChanged(recyclerView, newState);
                            if (newState == RecyclerView.SCROLL_STATE_IDLE && mHeaderBinding.indicator.getVisibility() == View.VISIBLE) {
                                // The indicator page is the last visible index divided by 5; for
                                // example, when icon 9 is the last visible, page 1 (the second
                                // dot) is marked.
                                int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                                mHeaderBinding.indicator.setCurrentPosition(position / 5);
                            }
                        }
                    });

                    Integer pageCount;
                    // Page count is rounded up: 12 icons give 12 / 5 + 1 = 3 pages, while 10 icons
                    // give exactly 2. With a single page the indicator is hidden.
                    if (data.size() % 5 == 0) {
                        pageCount = data.size() / 5;
                    } else {
                        pageCount = data.size() / 5 + 1;
                    }
                    if (pageCount == 1) {
                        mHeaderBinding.indicator.setVisibility(View.GONE);
                    } else {
                        mHeaderBinding.indicator.setVisibility(View.VISIBLE);
                        mHeaderBinding.indicator.setItemCount(pageCount);
                        mHeaderBinding.indicator.setCurrentPosition(0);
                    }
                }
                mIconAdapter.setList(data);
            }
        }));

        // The three statistic blocks are revealed only when data arrives; each shows a running
        // total and today's count.
        mViewModel.getStatisticsLiveData().observe(this, statisticsBeanResource -> statisticsBeanResource.handler(new OnCallback<StatisticsBean>() {
            @Override
            public void onSuccess(StatisticsBean data) {
                mHeaderBinding.statistics.compnay.cslMenu.setVisibility(View.VISIBLE);
                mHeaderBinding.statistics.position.cslMenu.setVisibility(View.VISIBLE);
                mHeaderBinding.statistics.resume.cslMenu.setVisibility(View.VISIBLE);
                mHeaderBinding.statistics.compnay.tvCount.setText(data.getTotal_business() + "");
                mHeaderBinding.statistics.compnay.tvTodayCount.setText(data.getToday_business() + "");
                mHeaderBinding.statistics.position.tvCount.setText(data.getTotal_position() + "");
                mHeaderBinding.statistics.position.tvTodayCount.setText(data.getToday_position() + "");
                mHeaderBinding.statistics.resume.tvCount.setText(data.getTotal_resume() + "");
                mHeaderBinding.statistics.resume.tvTodayCount.setText(data.getToday_resume() + "");
            }
        }));

        mViewModel.getAnnouncementLiveData().observe(this, announcementBeanResource -> announcementBeanResource.handler(new OnCallback<AnnouncementBean>() {

            @Override
            public void onSuccess(AnnouncementBean data) {
                // The switch callback asks for at most 3 notices, and one tip line is shown per
                // title. Any other count hides all three, and null items leave the tips as they
                // were.
                if (data.getItems() != null) {
                    mHeaderBinding.tip1.setVisibility(View.GONE);
                    if (data.getItems().size() == 1) {
                        mHeaderBinding.tip1.setVisibility(View.VISIBLE);
                        mHeaderBinding.tip1.setText(data.getItems().get(0).getTitle());
                        mHeaderBinding.tip2.setVisibility(View.GONE);
                        mHeaderBinding.tip3.setVisibility(View.GONE);
                    } else if (data.getItems().size() == 2) {
                        mHeaderBinding.tip1.setVisibility(View.VISIBLE);
                        mHeaderBinding.tip2.setVisibility(View.VISIBLE);
                        mHeaderBinding.tip1.setText(data.getItems().get(0).getTitle());
                        mHeaderBinding.tip2.setText(data.getItems().get(1).getTitle());
                        mHeaderBinding.tip3.setVisibility(View.GONE);
                    } else if (data.getItems().size() == 3) {
                        mHeaderBinding.tip1.setVisibility(View.VISIBLE);
                        mHeaderBinding.tip2.setVisibility(View.VISIBLE);
                        mHeaderBinding.tip3.setVisibility(View.VISIBLE);
                        mHeaderBinding.tip1.setText(data.getItems().get(0).getTitle());
                        mHeaderBinding.tip2.setText(data.getItems().get(1).getTitle());
                        mHeaderBinding.tip3.setText(data.getItems().get(2).getTitle());
                    } else {
                        mHeaderBinding.tip1.setVisibility(View.GONE);
                        mHeaderBinding.tip2.setVisibility(View.GONE);
                        mHeaderBinding.tip3.setVisibility(View.GONE);
                    }
                }
                // The "more" link is shown only when the response reports further notices with
                // hasMore equal to 1.
                if (data.getHasMore() == 1) {
                    mHeaderBinding.info.tvMore.setVisibility(View.VISIBLE);
                } else {
                    mHeaderBinding.info.tvMore.setVisibility(View.GONE);
                }


            }
        }));

        mViewModel.getSpecialLiveData().observe(this, specialBeanResource -> specialBeanResource.handler(new OnCallback<SpecialBean>() {
            @Override
            public void onSuccess(SpecialBean data) {
                // Page 1 replaces the strip: it is cleared, the topic entry goes first, then the
                // items. Later pages only append items.
                if (mSpecialPageIndex == 1) {
                    mSpecialAdapter.setList(null);
                    mSpecialAdapter.addData(data.getTopic());
                    mSpecialAdapter.addData(data.getItems());
                } else {
                    mSpecialAdapter.addData(data.getItems());
                }
            }

            @Override
            public void onAllDone() {
                super.onAllDone();
                // Once the page index reaches totalPage, load-more is ended and turned off.
                // Otherwise it is marked complete so the next scroll to the end can request
                // another page.
                if (mSpecialPageIndex == totalPage) {
                    mSpecialAdapter.getLoadMoreModule().loadMoreEnd();
                    mSpecialAdapter.getLoadMoreModule().setEnableLoadMore(false);
                } else {
                    mSpecialAdapter.getLoadMoreModule().loadMoreComplete();
                }
            }
        }));

        mViewModel.getHomeSubareaLiveData().observe(this, listResource -> listResource.handler(new OnCallback<List<Object>>() {

            @Override
            public void onSuccess(List<Object> data) {
                mHomeSubareaAdapter.setList(data);
                // The subscribe entry and its divider are shown only when the response has more
                // than one entry.
                if (data.size() > 1) {
                    mHeaderBinding.ivLine10.setVisibility(View.VISIBLE);
                    mHeaderBinding.positionType.tvSubscribe.setVisibility(View.VISIBLE);
                } else {
                    mHeaderBinding.ivLine10.setVisibility(View.GONE);
                    mHeaderBinding.positionType.tvSubscribe.setVisibility(View.GONE);
                }
            }
        }));

        mViewModel.getImmediateJobLiveData().observe(this, immediateJobBeanResource -> immediateJobBeanResource.handler(new OnCallback<ImmediateJobBean>() {

            @Override
            public void onSuccess(ImmediateJobBean data) {
                // Immediate jobs always start a fresh list: the tab row at index 0, so
                // mImmediatePos is 1, then the items, then bottom row (1, 1). For example, 10
                // items give 12 rows.
                mImmediateJobBean = data;
                mData.clear();
                mData.add(mJobTabBean);
                mImmediatePos = mData.size();
                mData.addAll(mImmediateJobBean.getItems());
                mData.add(new JobBottomBean(1, 1));
                mJobAdapter.setList(mData);
                mHeaderBinding.ivLine5.setVisibility(View.VISIBLE);

                setFooter();

                // The next section is chosen from mJobTabBean, so without it the chain stops here.
                if (mJobTabBean == null) return;

                if (mJobTabBean.isShowLatest()) {
                    mViewModel.getLatestJob(1, 10);
                } else {
                    if (mJobTabBean.isShowNearBy()) {
                        loadNearByJob();
                    } else {
                        if (mJobTabBean.isShowInterest()) {
                            loadInterestJob();
                        } else {
                            cancelLoading();
                        }
                    }
                }

            }
        }));
        mViewModel.getLatestJobLiveData().observe(this, latestJobBeanResource -> latestJobBeanResource.handler(new OnCallback<LatestJobBean>() {
            @Override
            public void onSuccess(LatestJobBean data) {
                // If immediate is shown, latest rows are appended after it. For example, with 12
                // rows already present, mLatestPos becomes 12 and the items plus bottom row (2, 1)
                // follow. If immediate is not shown, the list is rebuilt with the tab row first,
                // as in the immediate callback.
                mLatestJobBean = data;
                if (mJobTabBean.isShowImmediate()) {
                    //显示了急聘,走addData
                    mLatestPos = mJobAdapter.getData().size();
                    mData.clear();
                    mData.addAll(mLatestJobBean.getItems());
                    mData.add(new JobBottomBean(2, 1));

                    mJobAdapter.addData(mData);
                } else {
                    //没有显示急聘,走setList
                    mData.clear();
                    mData.add(mJobTabBean);
                    mLatestPos = mData.size();
                    mData.addAll(mLatestJobBean.getItems());
                    mData.add(new JobBottomBean(2, 1));
                    mJobAdapter.setList(mData);
                    mHeaderBinding.ivLine5.setVisibility(View.VISIBLE);

                    setFooter();
                }

                // Continues the chain with nearby, then interest; when neither is shown, the page
                // stops loading here.
                if (mJobTabBean.isShowNearBy()) {
                    loadNearByJob();
                } else {
                    if (mJobTabBean.isShowInterest()) {
                        loadInterestJob();
                    } else {
                        cancelLoading();
                    }
                }
            }
        }));
        mViewModel.getJobLiveData().observe(this, jobBeanResource -> jobBeanResource.handler(new OnCallback<JobBean>() {
            @Override
            public void onSuccess(JobBean data) {
                mNearByJobBean = data;
                boolean retry = false;
                // Nearby rows are appended when an earlier section is shown; otherwise the list is
                // rebuilt with the tab row first.
                if (mJobTabBean.isShowImmediate() || mJobTabBean.isShowLatest()) {
                    //显示了急聘，最新,走addData
                    // A retry puts the section in place of its retry row, before the interest jobs.
                    Object row = mJobAdapter.getItemOrNull(mNearByPos);
                    // A retry is recognized when the row at the recorded nearby index is a bottom
                    // row with job 3. That row is removed and the new rows are inserted at the
                    // same index; on a first load the index is reset to the end of the list.
                    retry = row instanceof JobBottomBean && ((JobBottomBean) row).getJob() == 3;
                    if (retry) mJobAdapter.removeAt(mNearByPos); else mNearByPos = mJobAdapter.getData().size();
                    mData.clear();
                    // With items, they are followed by bottom row (3, 1), which links to more
                    // jobs. With null items, a single bottom row (3, 2) is placed, and tapping it
                    // retries the location.
                    if (mNearByJobBean.getItems() != null) {
                        mData.addAll(mNearByJobBean.getItems());
                        mData.add(new JobBottomBean(3, 1));
                    } else {
                        mData.add(new JobBottomBean(3, 2));
                    }
                    mJobAdapter.addData(mNearByPos, mData);
                    // After a retry the interest section moves down by the rows added minus the
                    // one removed. For example, 5 jobs plus a bottom row replacing one retry row
                    // shift mInterestPos by 5.
                    if (retry) mInterestPos += mData.size() - 1;
                } else {
                    //没有显示急聘,最新,走setList
                    mData.clear();
                    mData.add(mJobTabBean);
                    mNearByPos = mData.size();
                    if (mNearByJobBean.getItems() != null) {
                        mData.addAll(mNearByJobBean.getItems());
                        mData.add(new JobBottomBean(3, 1));
                    } else {
                        mData.add(new JobBottomBean(3, 2));
                    }
                    mJobAdapter.setList(mData);
                    mHeaderBinding.ivLine5.setVisibility(View.VISIBLE);

                    setFooter();
                }

                // A retry doesn't request interest jobs again, because that section was already
                // placed; it only ends loading.
                if (!retry && mJobTabBean != null && mJobTabBean.isShowInterest()) {
                    loadInterestJob();
                } else {
                    cancelLoading();
                }
            }
        }));

        mViewModel.getCustomSubareaLiveData().observe(this, listResource -> listResource.handler(new OnCallback<List<HomeSubareaBean>>() {

            @Override
            public void onSuccess(List<HomeSubareaBean> data) {
                // Ids are joined with commas and the trailing comma is removed. For example, ids 3
                // and 7 build "3,7," and then "3,7".
                if (data.size() > 0) {
                    String subareaIds = "";
                    for (HomeSubareaBean homeSubareaBean : data) {
                        subareaIds = subareaIds + homeSubareaBean.getSubarea_id() + ",";
                    }
                    subareaIds = subareaIds.substring(0, subareaIds.length() - 1);
                    mViewModel.getInterestJob(1, 10, subareaIds, "");
                } else {
                    // With no saved categories, an empty InterestJobBean is posted so that the
                    // interest observer still runs and loading ends.
                    mViewModel.getInterestJobLiveData().postValue(Resource.success(new InterestJobBean()));
                }
            }
        }));

        mViewModel.getInterestJobLiveData().observe(this, interestJobBeanResource -> interestJobBeanResource.handler(new OnCallback<InterestJobBean>() {
            @Override
            public void onSuccess(InterestJobBean data) {
                mInterestJobBean = data;
                // Interest rows are appended after any earlier shown section, with mInterestPos at
                // the current end. Otherwise the list is rebuilt with the tab row first. No bottom
                // row is added for this section.
                if (mJobTabBean != null && mJobTabBean.isShowImmediate() || mJobTabBean.isShowLatest() || mJobTabBean.isShowNearBy()) {
                    //显示了急聘,最新,附近,走addData
                    mInterestPos = mJobAdapter.getData().size();
                    mData.clear();
                    mData.addAll(mInterestJobBean.getItems());

                    mJobAdapter.addData(mData);
                } else {
                    //没有显示急聘,最新,附近,走setList
                    mData.clear();
                    mData.add(mJobTabBean);
                    mInterestPos = mData.size();
                    mData.addAll(mInterestJobBean.getItems());
                    mJobAdapter.setList(mData);
                    mHeaderBinding.ivLine5.setVisibility(View.VISIBLE);

                    setFooter();
                }

                // Interest is the last section in the chain, so loading always ends here.
                cancelLoading();
            }


        }));

        mViewModel.getResumeLiveData().observe(this, resumeBeanResource -> resumeBeanResource.handler(new OnCallback<ResumeBean>() {

            @Override
            public void onSuccess(ResumeBean data) {
                // A full_percentage of 1 hides the bottom tip. Any other value shows it, with a
                // button that posts an in-app jump. A failed request also hides the tip.
                if (data.getFull_percentage() == 1) {
                    binding.bottomTips.csl.setVisibility(View.GONE);
                } else {
                    binding.bottomTips.csl.setVisibility(View.VISIBLE);
                    binding.bottomTips.toRegister.setOnClickListener(v -> {
                        LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/account/topic-add"));
                    });
                }
            }

            @Override
            public void onFailed(String code, String message) {
                super.onFailed(code, message);
                binding.bottomTips.csl.setVisibility(View.GONE);
            }
        }));


        // The title button leads to the recruiter side; setListener opens CompanyMainActivity from
        // it.
        binding.title.tvChange.setText("我要招人");
        Glide.with(this).load(R.drawable.home_zhaopin).into(binding.title.ivChange);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the category chooser returns OK the whole page reloads, because the interest
        // section depends on the saved categories.
        if (requestCode == REQUEST_SUBAREA && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
        // A successful login made from chooseSubarea continues straight into the category chooser.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            skipIntentForResult(HomeSubareaChooseActivity.class, REQUEST_SUBAREA);
        }
        if (requestCode == REQUEST_ACCOUNT && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
        // Returning from the location settings screen is checked on any result code; nearby jobs
        // are retried only if location is now enabled.
        if (requestCode == REQUEST_LOC_SETTING) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity.isLocEnable()) {
                loadNearByJob();
            }
        }
    }

    @Override
    protected void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Needs mDictBean from the dict response. Picking a site stores its id, shows its name and
        // posts SiteChangeEvent; the observer in initData answers that event by reloading the
        // page.
        binding.title.cslCity.setOnClickListener(v -> {
            OptionPicker optionPicker = getOptionPicker("选择分站");
            optionPicker.setOnOptionPickedListener((position, item) -> {
                DictBean.SITELIST sitelist = (DictBean.SITELIST) item;
                SystemConst.setSiteId(sitelist.getId());
                binding.title.tvCity.setText(sitelist.getName());
                LiveEventBus.get(SiteChangeEvent.class).post(new SiteChangeEvent());
            });
            optionPicker.setData(mDictBean.getSITE_LIST());
            optionPicker.setDefaultPosition(mCityIndex);
            optionPicker.show();
        });

        binding.title.search.cslSearch.setOnClickListener(v -> skipIntent(SearchActivity.class));

        binding.title.cslChange.setOnClickListener(v -> CompanyMainActivity.skipTo(this, ""));

        // Icons marked as inner links post an in-app jump; the rest open their URL in a web page.
        mIconAdapter.setOnItemClickListener((adapter, view, position) -> {
            IconBean iconBean = (IconBean) adapter.getItem(position);
            if (iconBean.isInnerLink()) {
                LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean(iconBean.getUrl(), iconBean.getTitle()));
            } else {
                WebViewActivity.skipTo(this, iconBean.getUrl(), iconBean.getTitle(), true);
            }
        });

        // The company and position statistic blocks post in-app jumps. The resume block only shows
        // a popup that points the user to the recruiter button.
        mHeaderBinding.statistics.compnay.cslMenu.setOnClickListener(v -> {
            LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/enterprise"));
        });
        mHeaderBinding.statistics.position.cslMenu.setOnClickListener(v -> {
            LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/job"));
        });
        mHeaderBinding.statistics.resume.cslMenu.setOnClickListener(v -> {
            ConfirmPopupView confirmPopupView = new XPopup.Builder(getContext()).dismissOnTouchOutside(false)
                    .borderRadius(DensityUtil.dp2px(getContext(),8))
                    .asConfirm("温馨提示", "请点击页面右上角【我要招人】", "", "我知道了", () -> {
                    }, null, true);
            setConfirmPopupView(confirmPopupView);
            confirmPopupView.show();
        });

        // Each load-more request moves to the next topic page; the special observer decides
        // whether another page is allowed.
        mSpecialAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            mSpecialPageIndex += 1;
            loadSpecialData();
        });

        // The item class is tested by name to tell the leading topic entry from ordinary topic
        // items; both open their topic URL from SystemConst in a web page.
        mSpecialAdapter.setOnItemClickListener((adapter, view, position) -> {
            String name = adapter.getItem(position).getClass().getName();
            if (name.equals(SpecialFirstBean.class.getName())) {
                SpecialFirstBean bean = (SpecialFirstBean) adapter.getItem(position);
                WebViewActivity.skipTo(this, SystemConst.getSpecialUrl(bean.getId()), bean.getName(), true);
            }
            if (name.equals(SpecialBean.Items.class.getName())) {
                SpecialBean.Items items = (SpecialBean.Items) adapter.getItem(position);
                WebViewActivity.skipTo(this, SystemConst.getSpecialUrl(items.getId()), items.getName(), true);
            }
        });

        mHeaderBinding.positionType.cslSubscribe.setOnClickListener(v -> {
            ToastUtils.showShort("订阅");
        });

        // A regular category is posted on the event bus, while the add entry opens the category
        // chooser, through a login prompt for guests.
        mHomeSubareaAdapter.setOnItemClickListener((adapter, view, position) -> {
            Object item = adapter.getItem(position);
            if (item.getClass().getName().equals(HomeSubareaBean.class.getName())) {
                HomeSubareaBean bean = (HomeSubareaBean) item;
                LiveEventBus.get(HomeSubareaBean.class).post(bean);
            } else if (item.getClass().getName().equals(HomeSubareaAddBean.class.getName())) {
                //添加自定义
                chooseSubarea();
            }
        });


        // The first event after each load is swallowed. Later events open the outer gate and
        // select the requested tab, so that selection scrolls the list to its section.
        LiveEventBus.get(TabSelectBusBean.class).observe(this, tabSelectBusBean -> {
            if (!canTabInnerScrollToTop) {
                canTabInnerScrollToTop = true;
                return;
            } else {
                canTabOuterScrollToTop = true;
                binding.tabRl.tab.getTabAt(tabSelectBusBean.getPos()).select();
            }
        });

        // The selected tab is bolded and the unselected one made normal. A selection scrolls the
        // list only after passing three gates, each of which swallows one selection when false.
        binding.tabRl.tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == null || tab.getText() == null) return;
                String tabTitle = tab.getText().toString().trim();
                SpannableString spStr = new SpannableString(tabTitle);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spStr.setSpan(styleSpan, 0, tabTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tab.setText(spStr);

                // The gate order matters: canScroll stops scrolling for selections made by setTab,
                // canTabOuterScrollToTop swallows the first selection after a load, and canClick
                // swallows a selection made while the list is still moving.
                if (!canScroll) {
                    canScroll = true;
                } else {
                    if (!canTabOuterScrollToTop) {
                        canTabOuterScrollToTop = true;
                        return;
                    }

                    if (!canClick) {
                        canClick = true;
                        return;
                    } else {
                        if (canClick) {
                            // The tab title picks the section, and the list jumps to that
                            // section's start, using the offset from getOffset.
                            switch (tab.getText().toString()) {
                                case "急聘":
                                    ((LinearLayoutManager) binding.rl.getLayoutManager()).scrollToPositionWithOffset(mImmediatePos, getOffset(mImmediatePos));
                                    break;
                                case "最新":
                                    ((LinearLayoutManager) binding.rl.getLayoutManager()).scrollToPositionWithOffset(mLatestPos, getOffset(mLatestPos));
                                    break;
                                case "附近":
                                    ((LinearLayoutManager) binding.rl.getLayoutManager()).scrollToPositionWithOffset(mNearByPos, getOffset(mNearByPos));
                                    break;
                                case "感兴趣":
                                    ((LinearLayoutManager) binding.rl.getLayoutManager()).scrollToPositionWithOffset(mInterestPos, getOffset(mInterestPos));
                                    break;
                            }
                        }
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab == null || tab.getText() == null) return;
                String tabTitle = tab.getText().toString().trim();
                SpannableString spStr = new SpannableString(tabTitle);
                StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
                spStr.setSpan(styleSpan, 0, tabTitle.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tab.setText(spStr);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Tapping the current tab again runs the same path, so it scrolls back to the
                // start of its section.
                Log.d(TAG, "onTabReselected: ");
                onTabSelected(tab);
            }
        });

        // The job item class is tested by name to find the id field; immediate items use info_id
        // and the others use id. Every detail page is opened with REQUEST_JOB.
        mJobAdapter.setOnItemClickListener((adapter, view, position) -> {
            String name = adapter.getItem(position).getClass().getName();
            if (name.equals(ImmediateJobBean.Items.class.getName())) {
                ImmediateJobBean.Items items = (ImmediateJobBean.Items) adapter.getItem(position);
                JobDetailActivity.skipTo(this, items.getInfo_id(), REQUEST_JOB);
            }

            if (name.equals(LatestJobBean.Items.class.getName())) {
                LatestJobBean.Items items = (LatestJobBean.Items) adapter.getItem(position);
                JobDetailActivity.skipTo(this, items.getId(), REQUEST_JOB);
            }

            if (name.equals(JobBean.Items.class.getName())) {
                JobBean.Items items = (JobBean.Items) adapter.getItem(position);
                JobDetailActivity.skipTo(this, items.getId(), REQUEST_JOB);
            }

            if (name.equals(InterestJobBean.Items.class.getName())) {
                InterestJobBean.Items items = (InterestJobBean.Items) adapter.getItem(position);
                JobDetailActivity.skipTo(this, items.getId(), REQUEST_JOB);
            }

            // In a bottom row, job names the section (1 immediate, 2 latest, 3 nearby, 4
            // interest). Type 1 links to more jobs, and type 2 is the alternative action: a toast,
            // a location retry, or the category chooser.
            if (name.equals(JobBottomBean.class.getName())) {
                JobBottomBean jobBottomBean = (JobBottomBean) adapter.getItem(position);
                switch (jobBottomBean.getJob()) {
                    case 1:
                        //急聘
                        switch (jobBottomBean.getType()) {
                            case 1:
                                skipIntent(ImmediateJobListActivity.class);
                                break;
                            case 2:
                                ToastUtils.showShort("没有更多急聘");
                                break;
                        }
                        break;
                    case 2:
                        //最新
                        switch (jobBottomBean.getType()) {
                            case 1:
                                LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/job"));
                                break;
                            case 2:
                                ToastUtils.showShort("没有更最新");
                                break;
                        }
                        break;
                    case 3:
                        //附近
                        switch (jobBottomBean.getType()) {
                            case 1:
                                InnerJumpBean innerJumpBean = new InnerJumpBean("/job");
                                // The "more nearby" jump carries the last known coordinates, so it
                                // reads mLatLngBean, which is set by the location event handler.
                                innerJumpBean.lat = mLatLngBean.getLat();
                                innerJumpBean.lng = mLatLngBean.getLng();
                                LiveEventBus.get(InnerJumpBean.class).post(innerJumpBean);
                                break;
                            case 2:
                                //重新获取定位信息
                                BaseActivity baseActivity = (BaseActivity) getActivity();
                                // If location is enabled, location is requested again. Otherwise
                                // the system location settings open, and the result comes back
                                // through REQUEST_LOC_SETTING.
                                if (baseActivity.isLocEnable()) {
                                    loadNearByJob();
                                } else {
                                    ToastUtils.showShort("需要开启定位服务");
                                    //跳转到定位服务
                                    Intent intent = new Intent();
                                    intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                                    startActivityForResult(intent, REQUEST_LOC_SETTING);
                                }
                                break;
                        }
                        break;
                    case 4:
                        //兴趣
                        switch (jobBottomBean.getType()) {
                            case 1:
                                //更多兴趣
                                LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/job"));
                                break;
                            case 2:
                                //修改分类
                                chooseSubarea();
                                break;
                        }
                        break;
                }
            }
        });

        // Keeps the tab bar in step with scrolling: resting re-enables tab clicks, and each scroll
        // selects the tab of the section at the top.
        binding.rl.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "onScrollStateChanged: " + newState);
                // When the list comes to rest, later tab selections are allowed to scroll again.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isClick = false;
                    canClick = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) binding.rl.getLayoutManager();

                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                if (mJobAdapter.getData().size() > 0) {
                    // The class of the first visible row decides both the floating tab bar's
                    // visibility and which tab to select.
                    String name = mJobAdapter.getItem(firstVisibleItemPosition).getClass().getName();

                    Log.d(TAG, "onScrolled: " + name + "   " + firstVisibleItemPosition + " dx  " + dx + " dy  " + dy);

                    //点击tab之后，调用scrollToPositionWithOffset也会触发onScrolled事件，
                    //dy==0 表示没有纵向滑动
                    if (dy == 0) {
                        canClick = true;
                    } else {
                        //不去切换tab
                        canClick = false;
                    }

                    // While the inline tab row is on screen, the floating bar is hidden; INVISIBLE
                    // keeps its space so the layout doesn't shift.
                    if (name.equals(JobTabBean.class.getName())) {
                        binding.tabRl.cslTab.setVisibility(View.INVISIBLE);
                    } else {
                        binding.tabRl.cslTab.setVisibility(View.VISIBLE);

                        if (!isClick) {
                            // The tab only follows while the list can still scroll down, so near
                            // the bottom a short last section doesn't take the selection.
                            if (binding.rl.canScrollVertically(1)) {
                                //如果还能向下滑动,才根据这个item返回一个tab的position
                                setTab(getTabPosition(name));
                                //如果是底部,单独处理
                                if (name.equals(JobBottomBean.class.getName())) {
                                    // Bottom rows belong to no tab by class, so their job number
                                    // is mapped to the matching section's tab. A section without a
                                    // tab gives -1, which setTab ignores.
                                    int position = -1;
                                    JobBottomBean jobBottomBean = (JobBottomBean) mJobAdapter.getData().get(firstVisibleItemPosition);
                                    switch (jobBottomBean.getJob()) {
                                        case 1:
                                            //如果是jobBottomBean判断急聘
                                            position = getTabPosition(ImmediateJobBean.Items.class.getName());
                                            break;
                                        case 2:
                                            //如果是jobBottomBean判断最新
                                            position = getTabPosition(LatestJobBean.Items.class.getName());
                                            break;
                                        case 3:
                                            //如果是jobBottomBean判断附近
                                            position = getTabPosition(JobBean.Items.class.getName());
                                            break;
                                        case 4:
                                            //如果是jobBottomBean判断兴趣
                                            position = getTabPosition(InterestJobBean.Items.class.getName());
                                            break;
                                    }

                                    setTab(position);
                                }
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * Looks at the row just before the target. If it is a bottom row, a negative offset of 35 dp
     * (type 2) or 15 dp (other types) places the target that far past the top edge; any other
     * preceding row gives 0.
     */
    public int getOffset(int position) {
        int offset = 0;

        if (mJobAdapter.getData().size() > 0) {
            String name = mJobAdapter.getItem(position - 1).getClass().getName();
            if (name.equals(JobBottomBean.class.getName())) {
                JobBottomBean jobBottomBean = (JobBottomBean) mJobAdapter.getItem(position - 1);
                if (jobBottomBean.getType() == 2) {
                    offset = -DensityUtil.dp2px(getContext(), 35);
                } else {
                    offset = -DensityUtil.dp2px(getContext(), 15);
                }
            }
        }
        return offset;
    }

    /**
     * Asks the host activity, which must be MainActivity, to start locating. The result comes back
     * as a LatLngBean event that the observer in initData turns into a nearby request.
     */
    public void loadNearByJob() {
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.initLoc();
    }

    /**
     * Logged-in users go through their saved categories on the server. Guests use the locally
     * stored id string, and an empty one posts an empty result so the chain still ends.
     */
    public void loadInterestJob() {
        if (isLogin()) {
            mViewModel.getCustomSubarea();
        } else {
            String subareaIds = SystemConst.getLocalSubareaIdsStr();
            if (TextUtils.isEmpty(subareaIds)) {
                mViewModel.getInterestJobLiveData().postValue(Resource.success(new InterestJobBean()));
            } else {
                mViewModel.getInterestJob(1, 10, subareaIds, "");
            }
        }
    }

    public void setFooter() {
        mJobAdapter.removeAllFooterView();
        String copyright = "";
        if (!TextUtils.isEmpty(mConfigBean.getCopyright()) && !TextUtils.isEmpty(mConfigBean.getIcp())) {
            copyright = "版权所有：" + mConfigBean.getCopyright() + "   " + mConfigBean.getIcp();
        }
        String securityRecord = mConfigBean.getSite_config_public_security_record();
        if (!TextUtils.isEmpty(securityRecord)) {
            securityRecord = "公网安备 " + securityRecord;
        }
        String businessLicense = mConfigBean.getTelecom_business_license();
        if (!TextUtils.isEmpty(businessLicense)) {
            businessLicense = "增值电信经营许可证: " + businessLicense;
        }
        String resourceLicense = mConfigBean.getHuman_resource_license();
        if (!TextUtils.isEmpty(resourceLicense)) {
            resourceLicense = "人力资源服务许可证: " + resourceLicense;
        }
        if (!TextUtils.isEmpty(copyright) && !TextUtils.isEmpty(securityRecord) && !TextUtils.isEmpty(businessLicense) && !TextUtils.isEmpty(resourceLicense)) {
            mFooterBinding.tvCopyright.setText(copyright);
            mFooterBinding.tvSecurityRecord.setText(securityRecord);
            mFooterBinding.tvBusinessLicense.setText(businessLicense);
            mFooterBinding.tvResourceLicense.setText(resourceLicense);
            mJobAdapter.addFooterView(mFooterBinding.getRoot());
        }
    }

    /**
     * Guests are asked first: confirming opens login with REQUEST_LOGIN, which leads to the
     * chooser on success, while cancelling opens the chooser for offline editing. Logged-in users
     * go straight to the chooser.
     */
    public void chooseSubarea() {
        if (!isLogin()) {
            ConfirmPopupView confirmPopupView = new XPopup.Builder(getContext()).dismissOnTouchOutside(false)
                    .borderRadius(DensityUtil.dp2px(getContext(),8))
                    .asConfirm("提示", "自定义分类需要登录您的账号", "离线编辑", "登录后编辑", new OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            LoginActivity.skipTo(HomeFragment.this, "", REQUEST_LOGIN);
                        }
                    }, new OnCancelListener() {
                        @Override
                        public void onCancel() {
                            skipIntentForResult(HomeSubareaChooseActivity.class, REQUEST_SUBAREA);
                        }
                    }, false);
            setConfirmPopupView(confirmPopupView);
            confirmPopupView.show();
        } else {
            skipIntentForResult(HomeSubareaChooseActivity.class, REQUEST_SUBAREA);
        }
    }

    /**
     * True only when every permission passed is granted; the loop stops at the first one missing,
     * and an empty argument list gives true.
     */
    public boolean hasLocPermission(String... permissions) {
        boolean result = true;
        for (String s : permissions) {
            if (!PermissionX.isGranted(getContext(), s)) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Returns the index of the class name in mTabClassNames, or -1 when no shown tab has it; with
     * duplicates, the last match would win.
     */
    public int getTabPosition(String tabClassName) {
        int index = -1;
        for (int i = 0; i < mTabClassNames.size(); i++) {
            if (mTabClassNames.get(i).equals(tabClassName)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Selects the tab only if it isn't already selected, and clears canScroll first so that the
     * resulting onTabSelected doesn't scroll the list back.
     */
    public void setTab(int position) {
        Log.d(TAG, "setTab: " + position);
        if (position != -1) {
            if (binding.tabRl.tab.getTabAt(position).isSelected()) {
            } else {
                canScroll = false;
                binding.tabRl.tab.getTabAt(position).select();
                Log.d(TAG, "onScrolled: canScroll " + canScroll);
            }
        }
    }

    /**
     * Requests the topic page given by mSpecialPageIndex with mSpecialPageSize items; the special
     * observer places the result.
     */
    public void loadSpecialData() {
        mViewModel.getSpecial(mSpecialPageIndex, mSpecialPageSize, 0);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The resume completeness tip is fetched only for logged-in personal accounts and hidden
        // for everyone else, on every resume.
        if (isLogin() && isPersonAccount()) {
            mViewModel.getResume();
        } else {
            binding.bottomTips.csl.setVisibility(View.GONE);
        }
    }

    /**
     * Reopens both tab gates for the first selections after a reload, then requests the config,
     * which starts this load.
     */
    @Override
    protected void loadData() {
        canTabInnerScrollToTop = false;
        canTabOuterScrollToTop = false;
        mViewModel.getConfig();
    }

    /**
     * Pull-to-refresh, site changes and some activity results all reload the page through
     * loadData.
     */
    @Override
    public void onRefresh() {
        loadData();
    }

    //选了几号分站
    int mCityIndex = 0;
}
