/*
 * Shows the company side's paged, filterable list of resumes, with a site picker, a keyword box
 * and four filter tabs in the header. Loading runs as a chain: loadData asks for the config, the
 * config observer asks for the dictionary, and the dictionary observer makes the first resume
 * request, so the dictionary step relies on mConfigBean already being set. Every filter choice
 * lives in a field, and getResumes sends all of them together with the current page, so each
 * filter screen only stores its result and calls onRefresh. A site change event puts every filter
 * and the keyword back to their defaults and then reloads.
 */
package com.zendetor.job.ui.company;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ResumesBinder;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.CompanyBean;
import com.zendetor.job.bean.ConfigBean;
import com.zendetor.job.bean.DictBean;
import com.zendetor.job.bean.ResumesBean;
import com.zendetor.job.bean.SiteChangeEvent;
import com.zendetor.job.databinding.FragmentCompanyResumesBinding;
import com.zendetor.job.ui.JobRegionActivity;
import com.zendetor.job.ui.MainActivity;
import com.zendetor.job.ui.MainViewModel;
import com.zendetor.job.ui.MultiChooseActivity;
import com.zendetor.job.ui.MultiLabelActivity;
import com.zendetor.job.ui.MyResumeActivity;
import com.zendetor.job.utils.http.HttpUtils;
import com.zendetor.job.utils.http.OnGetSiteHostListener;

/**
 * Acts as its own refresh and load-more listener, so swipe-to-refresh and paging both end in
 * onRefresh or onLoadMore, which only move mPageIndex and call getResumes.
 */
public class CompanyResumesFragment extends BaseFragment<MainViewModel, FragmentCompanyResumesBinding> implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = "CompanyResumesFragment";


    @Override
    protected FragmentCompanyResumesBinding getViewBinding() {
        return FragmentCompanyResumesBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // setListener registers listeners on mSwipeRefreshLayout and mBinderAdapter, so both must
        // be assigned here before it runs.
        mSwipeRefreshLayout = binding.srl;
        binding.titleCompanyResumes.search.tvSearch.setVisibility(View.GONE);
        binding.titleCompanyResumes.search.etSearch.setVisibility(View.VISIBLE);
        binding.titleCompanyResumes.search.etSearch.setHint("搜索简历");
        binding.titleCompanyResumes.tvChange.setText("我要求职");
        Glide.with(this).load(R.drawable.resuem_job).into(binding.titleCompanyResumes.ivChange);
        mBinderAdapter = new BinderAdapter();
        // Rows of type ResumesBean.Items are drawn by ResumesBinder, which is the only row type
        // registered on this adapter.
        mBinderAdapter.addItemBinder(ResumesBean.Items.class, new ResumesBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mBinderAdapter);

        // An empty value puts each of the four tabs into its default state: its placeholder label,
        // the grey colour and the normal arrow.
        setFilter(0,"");
        setFilter(1,"");
        setFilter(2,"");
        setFilter(3,"");

        // Fires for every site change, including the one the city picker in setListener posts. It
        // restores each filter field to the value it is declared with and clears the search box,
        // then reloads page 1 so the list matches the new site.
        LiveEventBus.get(SiteChangeEvent.class).observe(this, siteChangeEvent -> {
            mJobAreaValue = -2;
            mJobAreaLabel = "";
            mJobSubareaLeftId = "";
            mJobSubareaRightId = "";
            mJobSubareaLabel = "";

            mExpIds = "-1";
            mExpName = "";

            mAgeCode = "0";
            mEduCode = "0";
            mPhotoCode = "0";
            mGenderCode = "0";
            mInstantCode = "0";
            mWorkTypeCode = "0";

            mKeyWord = "";
            binding.titleCompanyResumes.search.etSearch.setText("");

            setFilter(0, "");
            setFilter(1, "");
            setFilter(2, "");
            setFilter(3, "");

            onRefresh();
        });


        // The dictionary request is sent only from here, after mConfigBean is stored, because the
        // dictionary observer reads the menu list from mConfigBean.
        mViewModel.getConfigLiveData().observe(this, configBeanResource -> configBeanResource.handler(new OnCallback<ConfigBean>() {
            @Override
            public void onSuccess(ConfigBean data) {

                mConfigBean = data;

                //更改首页title icon
                Glide.with(getContext()).load(Uri.parse(data.getINDEX_TITLE())).into(binding.titleCompanyResumes.ivLogo);

                mViewModel.getDict();
            }
        }));
        // The site host lookup runs apart from the config, dictionary and resume chain, and
        // nothing in the chain waits for it.
        HttpUtils.getSiteHost(new OnGetSiteHostListener() {
            @Override
            public void onSiteHost(String siteName, String host) {
                String urlCache = SystemConst.getSiteUrl();
                // Only a new host is written. If both are empty, the toast is shown.
                if (TextUtils.isEmpty(urlCache) && TextUtils.isEmpty(host)) {
                    ToastUtils.showShort("获取域名配置失败，分享链接可能失效");
                } else if (!TextUtils.isEmpty(host)) {
                    SystemConst.setSiteUrl(host);
                }
            }
        });

        // The page number is taken from the response rather than from the request, so later
        // onLoadMore calls continue from what the server reports. Page 1 replaces the list and
        // later pages are appended.
        mViewModel.getResumesLiveData().observe(this, resumesBeanResource -> resumesBeanResource.handler(new OnCallback<ResumesBean>(binding.swipeTarget) {
            @Override
            public void onSuccess(ResumesBean data) {
                mPageIndex = data.getPageIndex();
                if (mPageIndex == 1) {
                    mBinderAdapter.setList(data.getItems());
                    // The empty view is set only when the first page has no items; an empty later
                    // page only ends paging.
                    if (data.getItems().size() == 0) {
                        mBinderAdapter.setEmptyView(R.layout.empty);
                    }
                } else {
                    mBinderAdapter.addData(data.getItems());
                }

                // A short page ends paging. With mPageSize 20, a page of 13 items calls
                // loadMoreEnd, while a full page of 20 calls loadMoreComplete so the next scroll
                // to the bottom reaches onLoadMore.
                if (data.getItems().size() < mPageSize) {
                    mBinderAdapter.getLoadMoreModule().loadMoreEnd();
                } else {
                    mBinderAdapter.getLoadMoreModule().loadMoreComplete();
                }

            }
        }));
        mViewModel.getDictBeanLiveData().observe(this, dictBeanResource -> dictBeanResource.handler(new OnCallback<DictBean>(binding.clTop) {
            @Override
            public void onSuccess(DictBean data) {
                mDictBean = data;//全局数据字典
                // Site ids are compared as strings against the stored site id. The matching
                // position becomes mCityIndex, which is the picker's default. If nothing matches,
                // mCityIndex and the city text keep their earlier values.
                for (int i = 0; i < data.getSITE_LIST().size(); i++) {
                    if (String.valueOf(data.getSITE_LIST().get(i).getId()).equals(SystemConst.getSiteId())) {
                        mCityIndex = i;
                        binding.titleCompanyResumes.tvCity.setText(data.getSITE_LIST().get(i).getName());
                        break;
                    }
                }

                //通用数据字典
                DictBean.Config config = data.getConfig();
                // Index 1 of the config's menu list supplies the name and image for the switch
                // button, so that list needs at least two entries.
                ConfigBean.INDEXMENUS indexmenus = mConfigBean.getINDEX_MENU_LIST().get(1);

                //获取求职端城市列表
                // Only the first id in the comma-separated list is used. A part that is empty or
                // not a number throws, and the catch then falls back to the nationwide label.
                String[] jobSiteIds = config.getJOB_SITE_STR().split(",");
                try {
                    int jobSiteId = Integer.parseInt(jobSiteIds[0]);
                    // For example, with JOB_SITE_STR "12,15" only site 12 is looked up, and the
                    // label is that site's name followed by the menu name. A missing site falls
                    // back to the nationwide prefix.
                    if (data.getSite(jobSiteId) != null) {
                        binding.titleCompanyResumes.tvChange.setText(data.getSite(jobSiteId).getName() + indexmenus.getMenuName());
                    } else {
                        binding.titleCompanyResumes.tvChange.setText("全国" + indexmenus.getMenuName());
                    }
                } catch (Exception e) {
                    binding.titleCompanyResumes.tvChange.setText("全国" + indexmenus.getMenuName());
                }

                Glide.with(getContext()).load(indexmenus.getImgName()).into(binding.titleCompanyResumes.ivChange);

                // This is the only place the first resume page is requested after start-up, so
                // resumes load only once both config and dictionary have arrived.
                onRefresh();
            }
        }));

        // The company result only goes to the base callback, and nothing in this class reads it.
        mViewModel.getMyCompanyLiveData().observe(this, companyBeanResource -> companyBeanResource.handler(new OnCallback<CompanyBean>(binding.swipeTarget){

            @Override
            public void onSuccess(CompanyBean data) {
                super.onSuccess(data);
            }
        }));

        // Company details are requested only for company accounts.
        if (isCompanyAccount()){
            mViewModel.getMyCompany();
        }
    }

    /**
     * Every request code is checked independently, and only RESULT_OK changes any state. The
     * filter branches store the returned values, update the matching tab and reload page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MY_RESUME){
            if (resultCode == Activity.RESULT_OK){
                onRefresh();
            }
        }

        if (requestCode == REQUEST_RESUME_DETAIL){
            if (resultCode == Activity.RESULT_OK){
                onRefresh();
            }
        }
        if (requestCode == REQUEST_AREA) {
            if (resultCode == Activity.RESULT_OK) {
                // These branches read extras from the returned intent, so the result screens must
                // send their values back with RESULT_OK.
                Bundle bundle = data.getExtras();
                mJobAreaValue = bundle.getInt("jobAreaValue");
                mJobAreaLabel = bundle.getString("jobAreaLabel");
                Log.d(TAG, "onActivityResult: " + mJobAreaLabel + "   " + mJobAreaValue);

                setFilter(0, mJobAreaLabel);
                onRefresh();
            }
        }
        if (requestCode == REQUEST_SUBAREA) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                mJobSubareaLeftId = bundle.getString("selectLeftIds");
                mJobSubareaRightId = bundle.getString("selectRightIds");
                mJobSubareaLabel = bundle.getString("selectRightNames");//销售,行政
                // The tab shows the right-side names, and both id lists are kept for the request.
                setFilter(1, mJobSubareaLabel);
                onRefresh();
            }
        }
        if (requestCode == REQUEST_EXP) {
            if (resultCode == Activity.RESULT_OK) {
                mExpIds = data.getStringExtra("id");
                mExpName = data.getStringExtra("name");
                setFilter(2, mExpName);
                onRefresh();
            }
        }
        if (requestCode == REQUEST_MORE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                // The more-filters screen returns six codes at once, and all of them replace the
                // stored ones.
                mAgeCode = bundle.getString("age");
                mEduCode = bundle.getString("edu");
                mPhotoCode = bundle.getString("photo");
                mGenderCode = bundle.getString("gender");
                mInstantCode = bundle.getString("instant");
                mWorkTypeCode = bundle.getString("workType");

                // The tab label depends only on whether the codes are empty. "0", the default
                // code, counts as non-empty, so six "0" codes coming back still label the tab
                // "更多".
                if (TextUtils.isEmpty(mAgeCode) && TextUtils.isEmpty(mEduCode) && TextUtils.isEmpty(mPhotoCode) && TextUtils.isEmpty(mGenderCode) && TextUtils.isEmpty(mInstantCode) && TextUtils.isEmpty(mWorkTypeCode)) {
                    setFilter(3, "");
                } else {
                    setFilter(3, "更多");
                }
                onRefresh();
            }
        }
    }

    @Override
    protected void setListener() {
        // The swipe listener, load-more and item clicks are all wired to fields that initData
        // created.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mBinderAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mBinderAdapter.getLoadMoreModule().setOnLoadMoreListener(this);


        binding.titleCompanyResumes.cslCity.setOnClickListener(v -> {
            hideSoft(v);
            //更改城市
            OptionPicker optionPicker = getOptionPicker("选择分站");
            // Picking a site stores its id, updates the title and posts a SiteChangeEvent. The
            // observer in initData then resets the filters and reloads.
            optionPicker.setOnOptionPickedListener((position, item) -> {
                DictBean.SITELIST site = (DictBean.SITELIST) item;
                SystemConst.setSiteId(site.getId());
                binding.titleCompanyResumes.tvCity.setText(site.getName());
                LiveEventBus.get(SiteChangeEvent.class).post(new SiteChangeEvent());
            });
            // The picker is filled from mDictBean, which the dictionary observer sets, and it
            // opens at the position that observer found for the current site.
            optionPicker.setData(mDictBean.getSITE_LIST());
            optionPicker.setDefaultPosition(mCityIndex);
            optionPicker.show();
        });
        //监听搜索
        binding.titleCompanyResumes.search.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyword is stored on every edit, but a request is sent only on the search
                // action. Text that is typed but never searched is still sent with the next
                // refresh or filter change.
                mKeyWord = getStringByUI(binding.titleCompanyResumes.search.etSearch);
            }
        });
        binding.titleCompanyResumes.search.etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mKeyWord = getStringByUI(binding.titleCompanyResumes.search.etSearch);
                onRefresh();
            }
            // Returning false leaves the editor's default handling of the action in place.
            return false;
        });
        binding.rl.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state hides the keyboard, but only if the search box has
                // focus.
                hideSoft(binding.rl);
            }
        });
        binding.titleCompanyResumes.cslChange.setOnClickListener(v -> {
            hideSoft(v);
            MainActivity.skipTo(this, "");
        });
        binding.resumeArea.cslFilter.setOnClickListener(v -> {
            hideSoft(v);
            JobRegionActivity.skipTo(this, mJobAreaValue, REQUEST_AREA);
        });
        binding.resumeIntent.cslFilter.setOnClickListener(v -> {
            hideSoft(v);
            //一级分类
            MultiChooseActivity.skipTo(this, 5, TextUtils.isEmpty(mJobSubareaRightId) ? "0" : mJobSubareaRightId, REQUEST_SUBAREA);
        });
        binding.resumeExp.cslFilter.setOnClickListener(v -> {
            hideSoft(v);
            FilterLabelActivity.skipTo(this, 2, mExpIds, REQUEST_EXP);
        });
        binding.resumeMore.cslFilter.setOnClickListener(v -> {
            hideSoft(v);
            MultiLabelActivity.skipTo(this, mAgeCode, mEduCode, mPhotoCode, mGenderCode, mInstantCode, mWorkTypeCode, REQUEST_MORE);
        });
        // A signed-in person account that taps its own resume, matched by comparing the item id
        // with the stored user id, opens its own resume screen. Every other tap opens the detail
        // screen. Both screens trigger a refresh when they return RESULT_OK.
        mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {
            hideSoft(view);
            ResumesBean.Items item = (ResumesBean.Items) adapter.getItem(position);
            if (isLogin()&&isPersonAccount() && String.valueOf(item.getId()).equals(SystemConst.getUserId())){
                MyResumeActivity.skipTo(this,REQUEST_MY_RESUME);
            }else {
                CompanyResumeDetailActivity.skipTo(this, String.valueOf(item.getId()), CompanyResumeDetailActivity.TYPE_RESUME, REQUEST_RESUME_DETAIL);
            }
        });
    }

    /**
     * Index 0 to 3 selects the area, intent, experience or more tab, and any other index changes
     * nothing. An empty value shows the tab's placeholder in grey with the normal arrow. Any other
     * value shows that value in blue with the selected arrow.
     */
    public void setFilter(int index, String value) {
        switch (index) {
            case 0:
                if (TextUtils.isEmpty(value)) {
                    binding.resumeArea.tvName.setText("求职区域");
                    binding.resumeArea.tvName.setTextColor(getResources().getColor(R.color.color_333333));

                    Glide.with(getContext()).load(R.drawable.down_normal).into(binding.resumeArea.ivDown);
                } else {
                    binding.resumeArea.tvName.setText(value);
                    binding.resumeArea.tvName.setTextColor(getResources().getColor(R.color.color_0078FF));

                    Glide.with(getContext()).load(R.drawable.down_select).into(binding.resumeArea.ivDown);
                }
                break;
            case 1:
                if (TextUtils.isEmpty(value)) {
                    binding.resumeIntent.tvName.setText("求职意向");
                    binding.resumeIntent.tvName.setTextColor(getResources().getColor(R.color.color_333333));

                    Glide.with(getContext()).load(R.drawable.down_normal).into(binding.resumeIntent.ivDown);
                } else {
                    // For the intent tab, a value equal to its own placeholder is treated like an
                    // empty one, so it stays grey.
                    if (value.equals("求职意向")) {
                        binding.resumeIntent.tvName.setText("求职意向");
                        binding.resumeIntent.tvName.setTextColor(getResources().getColor(R.color.color_333333));

                        Glide.with(getContext()).load(R.drawable.down_normal).into(binding.resumeIntent.ivDown);
                    } else {
                        binding.resumeIntent.tvName.setText(value);
                        binding.resumeIntent.tvName.setTextColor(getResources().getColor(R.color.color_0078FF));

                        Glide.with(getContext()).load(R.drawable.down_select).into(binding.resumeIntent.ivDown);
                    }
                }
                break;
            case 2:
                if (TextUtils.isEmpty(value)) {
                    binding.resumeExp.tvName.setText("工作经验");
                    binding.resumeExp.tvName.setTextColor(getResources().getColor(R.color.color_333333));

                    Glide.with(getContext()).load(R.drawable.down_normal).into(binding.resumeExp.ivDown);
                } else {
                    binding.resumeExp.tvName.setText(value);
                    binding.resumeExp.tvName.setTextColor(getResources().getColor(R.color.color_0078FF));

                    Glide.with(getContext()).load(R.drawable.down_select).into(binding.resumeExp.ivDown);
                }
                break;
            case 3:
                if (TextUtils.isEmpty(value)) {
                    binding.resumeMore.tvName.setText("更多");
                    binding.resumeMore.tvName.setTextColor(getResources().getColor(R.color.color_333333));

                    Glide.with(getContext()).load(R.drawable.down_normal).into(binding.resumeMore.ivDown);
                } else {
                    binding.resumeMore.tvName.setText(value);
                    binding.resumeMore.tvName.setTextColor(getResources().getColor(R.color.color_0078FF));

                    Glide.with(getContext()).load(R.drawable.down_select).into(binding.resumeMore.ivDown);
                }
                break;
        }
    }

    /**
     * Acts only while the search box has focus. Clearing the focus first lets a later tap focus
     * the box again.
     */
    public void hideSoft(View view) {
        if (binding.titleCompanyResumes.search.etSearch.hasFocus()) {
            binding.titleCompanyResumes.search.etSearch.clearFocus();
            KeyboardUtils.hideSoftInput(view);
        }
    }


    /**
     * This is the start of the load chain: config, then dictionary, then the first resume page.
     */
    @Override
    protected void loadData() {
        mViewModel.getConfig();
    }

    /**
     * Each code is distinct and is matched by its own branch in onActivityResult.
     */
    public static final int REQUEST_MY_RESUME = 6;
    public static final int REQUEST_RESUME_DETAIL = 5;
    public static final int REQUEST_MORE = 4;
    public static final int REQUEST_EXP = 3;
    public static final int REQUEST_SUBAREA = 2;
    public static final int REQUEST_AREA = 1;

    ConfigBean mConfigBean;
    DictBean mDictBean;
    BinderAdapter mBinderAdapter;
    int mPageIndex = 1;
    /**
     * The number of items asked for per page, and also the threshold for deciding that a page was
     * the last one.
     */
    int mPageSize = 20;
    /**
     * The position in the dictionary's site list that matches the stored site id, used as the
     * picker's default.
     */
    int mCityIndex;
    private String mKeyWord;

    /**
     * These defaults must match the values the site change observer restores, so that a reset
     * behaves like a first load.
     */
    private int mJobAreaValue = -2;
    private String mJobAreaLabel = "";
    public String mJobSubareaLeftId = "";
    public String mJobSubareaRightId = "";
    public String mJobSubareaLabel = "";
    private String mExpIds = "-1";
    private String mExpName = "";

    private String mAgeCode = "0";
    private String mEduCode = "0";
    private String mPhotoCode = "0";
    private String mGenderCode = "0";
    private String mInstantCode = "0";
    private String mWorkTypeCode = "0";

    /**
     * Every request carries the page and all filter fields together, so no filter is lost when
     * paging or refreshing.
     */
    public void getResumes() {
        mViewModel.getResumes(mPageIndex, mPageSize, mJobAreaValue, mJobSubareaLeftId, mJobSubareaRightId, mExpIds, mAgeCode, mEduCode, mPhotoCode, mGenderCode, mInstantCode, mWorkTypeCode, mKeyWord);
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the resume observer replace the list instead of appending to
        // it.
        mPageIndex = 1;
        getResumes();
    }


    @Override
    public void onLoadMore() {
        // The counter moves forward before the request. When the response arrives, the observer
        // sets it to the page index the server returns.
        mPageIndex++;
        getResumes();
    }
}
