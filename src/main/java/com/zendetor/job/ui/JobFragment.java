/*
 * Shows a paged job list that can be filtered by area, job subcategory, salary and a set of extra
 * labels, and searched by keyword. The chosen filters live in fields. Any filter change, search or
 * accepted activity result calls onRefresh, which resets to page 1 and has loadData send every
 * field to the view model. Responses arrive through the observer on getJobLiveData: page 1
 * replaces the list, later pages append, and the page size decides whether load-more stays open. A
 * site change event clears all filters, the location and the keyword, then refreshes.
 */
package com.zendetor.job.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.JobBinder;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.OnCallback;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.CodeValueBean;
import com.zendetor.job.bean.JobBean;
import com.zendetor.job.bean.SiteChangeEvent;
import com.zendetor.job.databinding.FragmentJobBinding;

import java.util.List;

/**
 * Implements the swipe-refresh and load-more listeners so that setListener can register this
 * fragment with both the swipe layout and the adapter's load-more module.
 */
public class JobFragment extends BaseFragment<MainViewModel, FragmentJobBinding> implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = "JobFragment";

    /**
     * One-based page number. onRefresh resets it to 1, onLoadMore increments it, and onError steps
     * it back for pages above 1; onSuccess clears the list only when it is 1.
     */
    int mJobPageIndex = 1;
    /**
     * A page with fewer items than this ends load-more. With 10, a reply of 7 items closes paging,
     * while a reply of 10 items leaves it open.
     */
    int mJobPageSize = 10;
    /**
     * Argument key for the starting keyword; the other argument keys are written as literals in
     * initData.
     */
    public static final String KEY_WORD = "keyWord";
    private String mKeyWord;
    private String mLat;
    private String mLng;
    /**
     * Read with Bundle.getInt, so it is 0 when the argument is absent; the site-change reset does
     * not touch this or mFreshGraduate.
     */
    private int mWorkType;
    private int mFreshGraduate;

    //工作区域参数
    private int mTradeAreaId = -1;
    /**
     * Together with mTradeAreaId, -1/-2 is the default pair, and the site-change handler restores
     * it. initData uses -1/-1 with a label when a location argument is present; the region
     * screen's result replaces both values.
     */
    private int mJobAreaValue = -2;
    private String mJobAreaLabel = "";

    //职位子分类参数
    public String mJobSubareaLeftId = "";
    /**
     * Filled from the subcategory screen's result; an empty right id is sent to that screen as
     * "0".
     */
    public String mJobSubareaRightId = "";
    public String mJobSubareaLabel = "";

    //薪资参数
    private String mSalaryCode;
    /**
     * Taken from the picked salary code of the form "low-high", where a part equal to "0" becomes
     * null.
     */
    private String mSalaryLow;
    private String mSalaryHigh;
    /**
     * Set to "1" only when a non-empty salary code yields null for both bounds; otherwise it is
     * "0".
     */
    private String mSalaryFace = "0";

    //更多标签参数
    private String mWelfareCode;
    /**
     * Filled from the extra-label screen's result, and passed back to that screen when it is
     * opened again.
     */
    private String mWorkExpCode;
    private String mEduCode;
    private String mCompanyLabelCode;

    /**
     * Renders JobBean.Items rows through JobBinder and provides the load-more module used for
     * paging.
     */
    BinderAdapter mJobAdapter;

    @Override
    protected FragmentJobBinding getViewBinding() {
        return FragmentJobBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Arguments switch the screen into result mode: the edit box is hidden, the keyword is
        // shown as fixed text, and the back button appears. Tapping either the back button or the
        // text closes the host activity.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mKeyWord = arguments.getString(KEY_WORD);
            mLat = arguments.getString("lat");
            mLng = arguments.getString("lng");
            mWorkType = arguments.getInt("job_type");
            mFreshGraduate = arguments.getInt("fresh_graduate");
            binding.title.etSearch.setVisibility(View.GONE);
            binding.title.tvSearch.setVisibility(View.VISIBLE);
            binding.ivBack.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mKeyWord))
                binding.title.tvSearch.setText(mKeyWord);
        } else {
            binding.title.etSearch.setVisibility(View.VISIBLE);
            binding.title.tvSearch.setVisibility(View.GONE);
        }

        // Inherited field; setListener and both response callbacks use it.
        mSwipeRefreshLayout = binding.srl;
        mJobAdapter = new BinderAdapter();
        mJobAdapter.addItemBinder(JobBean.Items.class, new JobBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mJobAdapter);
        // Puts all four filter chips into their default, unselected look.
        setFilter(0, "");
        setFilter(1, "");
        setFilter(2, "");
        setFilter(3, "");
        // Tied to this fragment's lifecycle. It restores the same defaults as the field
        // initializers, except that codes which start out null become empty strings. It then
        // clears the location and keyword, empties the search box, resets the chips and reloads
        // page 1.
        LiveEventBus.get(SiteChangeEvent.class).observe(this, siteChangeEvent -> {
            mTradeAreaId = -1;
            mJobAreaValue = -2;
            mJobAreaLabel = "";

            mJobSubareaLeftId = "";
            mJobSubareaRightId = "";
            mJobSubareaLabel = "";

            mSalaryCode = "";
            mSalaryLow = "";
            mSalaryHigh = "";
            mSalaryFace = "0";

            mWelfareCode = "";
            mWorkExpCode = "";
            mEduCode = "";
            mCompanyLabelCode = "";

            mLat = "";
            mLng = "";
            mKeyWord = "";
            binding.title.etSearch.setText("");
            setFilter(0, "");
            setFilter(1, "");
            setFilter(2, "");
            setFilter(3, "");
            onRefresh();
        });

        mViewModel.getJobLiveData().observe(this, jobBeanResource -> {
            jobBeanResource.handler(new OnCallback<JobBean>() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onSuccess(@Nullable JobBean data) {
                    // Clearing before the empty check means a refresh that returns nothing leaves
                    // an empty list rather than stale rows.
                    if (mJobPageIndex == 1) {
                        mJobAdapter.getData().clear();
                        mJobAdapter.notifyDataSetChanged();
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A null or empty page closes load-more. The refresh spinner is stopped first
                    // so that the early return does not leave it running.
                    if (data == null || data.getItems().size() <= 0) {
                        mJobAdapter.getLoadMoreModule().loadMoreEnd(true);
                        return;
                    }

                    // Example with a page size of 10: 4 items end paging and are still appended,
                    // while 10 items are appended and loadMoreComplete keeps paging open.
                    if (data.getItems().size() < mJobPageSize)
                        mJobAdapter.getLoadMoreModule().loadMoreEnd(true);
                    mJobAdapter.addData(data.getItems());
                    mJobAdapter.notifyDataSetChanged();
                    if (data.getItems().size() >= mJobPageSize)
                        mJobAdapter.getLoadMoreModule().loadMoreComplete();
                }

                @Override
                public void onError(@Nullable String message, @Nullable Object data) {
                    // A failed load-more page is asked for again on the next attempt.
                    if (mJobPageIndex > 1) mJobPageIndex--;
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Marks the load as complete instead of ending it, so load-more stays enabled
                    // after a failure.
                    mJobAdapter.getLoadMoreModule().loadMoreComplete();
                }
            });
        });


        // A location in the arguments makes the first request a nearby one.
        if (TextUtils.isEmpty(mLat) || TextUtils.isEmpty(mLng)) {
        } else {
            mTradeAreaId = -1;
            mJobAreaValue = -1;
            mJobAreaLabel = "附近";
            setFilter(0, "附近");
        }
        isFirst = false;
        // The first request always uses page 1 with whatever filters initData set.
        loadData();
    }


    /**
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is handled in its own block, and each requires RESULT_OK. An area
        // result also replaces mLat and mLng, so picking an area can overwrite a location passed
        // in the arguments.
        if (requestCode == REQUEST_AREA && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            mTradeAreaId = extras.getInt("tradeAreaId");
            mJobAreaValue = extras.getInt("jobAreaValue");
            mJobAreaLabel = extras.getString("jobAreaLabel");
            mLat = extras.getString("lat");
            mLng = extras.getString("lng");
            Log.d(TAG, "onActivityResult: " + mTradeAreaId + "   " + mJobAreaValue);
            setFilter(0, mJobAreaLabel);
            onRefresh();
        }
        // The chip shows the joined names returned in selectRightNames.
        if (requestCode == REQUEST_SUBAREA && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            mJobSubareaLeftId = extras.getString("selectLeftIds");
            mJobSubareaRightId = extras.getString("selectRightIds");
            mJobSubareaLabel = extras.getString("selectRightNames");
            setFilter(1, mJobSubareaLabel);
            onRefresh();
        }
        if (requestCode == REQUEST_MORE && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            mWelfareCode = extras.getString("welfare");
            mWorkExpCode = extras.getString("workExp");
            mEduCode = extras.getString("edu");
            mCompanyLabelCode = extras.getString("companyLabel");
            // The extra-label chip is highlighted if any one of the four returned codes is
            // non-empty.
            if (TextUtils.isEmpty(mWelfareCode) && TextUtils.isEmpty(mWorkExpCode) && TextUtils.isEmpty(mEduCode) && TextUtils.isEmpty(mCompanyLabelCode)) {
                setFilter(3, "");
            } else {
                setFilter(3, "更多");
            }
            onRefresh();
        }
        // Returning from a job detail with RESULT_OK reloads the list from page 1.
        if (requestCode == REQUEST_JOB && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    protected void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);
        binding.ivBack.setOnClickListener(v -> getActivity().finish());
        binding.title.tvSearch.setOnClickListener(v -> getActivity().finish());
        binding.title.etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the keyword in step with typing, but a request is sent only on the
                // keyboard search action.
                mKeyWord = getStringByUI(binding.title.etSearch);
            }
        });

        binding.title.etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mKeyWord = getStringByUI(binding.title.etSearch);
                onRefresh();
                hideSoft(v);
            }
            // Returning false lets the editor's default action handling run as well.
            return false;
        });

        binding.rl.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll state change hides the keyboard while the search box has focus.
                hideSoft(binding.rl);
            }
        });
        mJobAdapter.setOnItemClickListener((adapter, view, position) -> {
            hideSoft(view);
            JobBean.Items item = (JobBean.Items) adapter.getItem(position);
            // Opens the detail for the tapped item's id; its result comes back under REQUEST_JOB.
            JobDetailActivity.skipTo(this, item.getId(), REQUEST_JOB);
        });
        binding.jobArea.cslFilter.setOnClickListener(v -> {
            hideSoft(v);
            // Sends the current area pair along with the request code, so the choice returns
            // through onActivityResult.
            JobRegionActivity.skipTo(this, mTradeAreaId, mJobAreaValue, REQUEST_AREA);
        });
        binding.jobSubarea.cslFilter.setOnClickListener(v -> {
            hideSoft(v);
            MultiChooseActivity.skipTo(this, 3, TextUtils.isEmpty(mJobSubareaRightId) ? "0" : mJobSubareaRightId, REQUEST_SUBAREA);
        });
        binding.jobSalary.cslFilter.setOnClickListener(v -> {
            hideSoft(v);
            // A new picker is built on each tap from SystemConst's salary list.
            List<CodeValueBean> salaryList = SystemConst.getSalaryList(false);
            OptionPicker salaryOptionPicker = getOptionPicker("薪资范围");
            salaryOptionPicker.setData(salaryList);
            salaryOptionPicker.setOnOptionPickedListener((position, item) -> {
                CodeValueBean value = (CodeValueBean) item;
                mSalaryCode = value.getCode();
                if (!TextUtils.isEmpty(mSalaryCode)) {
                    // Worked cases: "3-5" gives low "3", high "5" and face "0". "0-5" gives low
                    // null and face "0". "0-0" gives both bounds null and face "1".
                    String[] split = mSalaryCode.split("-");
                    mSalaryLow = split[0];
                    mSalaryHigh = split[1];
                    if (mSalaryLow.equals("0"))
                        mSalaryLow = null;
                    if (mSalaryHigh.equals("0"))
                        mSalaryHigh = null;
                    if (mSalaryLow == null & mSalaryHigh == null)
                        mSalaryFace = "1";
                    else
                        mSalaryFace = "0";
                } else {
                    // An empty picked code clears every salary value and returns the chip to its
                    // default look.
                    mSalaryFace = "0";
                    mSalaryCode = "";
                    mSalaryLow = null;
                    mSalaryHigh = null;
                }
                // The chip shows the fixed salary caption rather than the picked range.
                setFilter(2, TextUtils.isEmpty(mSalaryCode) ? "" : "薪资范围");
                onRefresh();
            });
            // 默认选中当前已选的薪资项
            salaryOptionPicker.setDefaultPosition(getSelectIndex(mSalaryCode, salaryList));
            salaryOptionPicker.show();
        });
        binding.jobMore.cslFilter.setOnClickListener(v -> {
            hideSoft(v);
            MultiLabelActivity.skipTo(this, mWelfareCode, mWorkExpCode, mEduCode, mCompanyLabelCode, REQUEST_MORE);
        });
        // Paging is enabled here, and each scroll to the end calls onLoadMore on this fragment.
        mJobAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mJobAdapter.getLoadMoreModule().setOnLoadMoreListener(this);

    }

    @Override
    protected void loadData() {
        // Passes every filter field unchanged, including nulls and empty strings, together with
        // the current page number and page size.
        mViewModel.getJob(mJobPageIndex, mJobPageSize, mTradeAreaId, mJobAreaValue, mLat, mLng,
                mJobSubareaLeftId, mJobSubareaRightId, mSalaryLow, mSalaryHigh, mSalaryFace, mWelfareCode, mWorkExpCode, mEduCode, mCompanyLabelCode, mWorkType, mFreshGraduate, mKeyWord);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resetting to 1 makes onSuccess clear the existing rows before adding the new page.
        mJobPageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // The page number is incremented before the request; onError takes it back so that the
        // same page is requested again.
        mJobPageIndex++;
        loadData();
    }

    public void hideSoft(View v) {
        // Does nothing unless the search box has focus. Otherwise it clears that focus and hides
        // the keyboard using the given view.
        if (binding.title.etSearch.hasFocus()) {
            binding.title.etSearch.clearFocus();
            KeyboardUtils.hideSoftInput(v);
        }
    }

    /**
     * Indexes 0 to 3 select the area, subcategory, salary and extra-label chips. An empty name
     * shows the default caption in the normal color with the down_normal icon; any other name uses
     * the selected color and down_select. Other indexes are ignored.
     */
    public void setFilter(int typeIndex, String selectName) {
        switch (typeIndex) {
            case 0:
                if (TextUtils.isEmpty(selectName)) {
                    binding.jobArea.tvName.setText("工作区域");
                    binding.jobArea.tvName.setTextColor(getResources().getColor(R.color.color_333333));
                    Glide.with(getContext()).load(R.drawable.down_normal).into(binding.jobArea.ivDown);
                } else {
                    binding.jobArea.tvName.setText(selectName);
                    binding.jobArea.tvName.setTextColor(getResources().getColor(R.color.color_0078FF));
                    Glide.with(getContext()).load(R.drawable.down_select).into(binding.jobArea.ivDown);
                }
                break;
            case 1:
                if (TextUtils.isEmpty(selectName)) {
                    binding.jobSubarea.tvName.setText("职位分类");
                    binding.jobSubarea.tvName.setTextColor(getResources().getColor(R.color.color_333333));
                    Glide.with(getContext()).load(R.drawable.down_normal).into(binding.jobSubarea.ivDown);
                } else if (selectName.equals("职位分类")) {
                    binding.jobSubarea.tvName.setText(selectName);
                    binding.jobSubarea.tvName.setTextColor(getResources().getColor(R.color.color_333333));
                    Glide.with(getContext()).load(R.drawable.down_normal).into(binding.jobSubarea.ivDown);
                } else {
                    binding.jobSubarea.tvName.setText(selectName);
                    binding.jobSubarea.tvName.setTextColor(getResources().getColor(R.color.color_0078FF));
                    Glide.with(getContext()).load(R.drawable.down_select).into(binding.jobSubarea.ivDown);
                }
                break;
            case 2:
                if (TextUtils.isEmpty(selectName)) {
                    binding.jobSalary.tvName.setText("薪资范围");
                    binding.jobSalary.tvName.setTextColor(getResources().getColor(R.color.color_333333));
                    Glide.with(getContext()).load(R.drawable.down_normal).into(binding.jobSalary.ivDown);
                } else {
                    binding.jobSalary.tvName.setText(selectName);
                    binding.jobSalary.tvName.setTextColor(getResources().getColor(R.color.color_0078FF));
                    Glide.with(getContext()).load(R.drawable.down_select).into(binding.jobSalary.ivDown);
                }
                break;
            case 3:
                if (TextUtils.isEmpty(selectName)) {
                    binding.jobMore.tvName.setText("更多");
                    binding.jobMore.tvName.setTextColor(getResources().getColor(R.color.color_333333));
                    Glide.with(getContext()).load(R.drawable.down_normal).into(binding.jobMore.ivDown);
                } else {
                    binding.jobMore.tvName.setText(selectName);
                    binding.jobMore.tvName.setTextColor(getResources().getColor(R.color.color_0078FF));
                    Glide.with(getContext()).load(R.drawable.down_select).into(binding.jobMore.ivDown);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scans the whole list, so the last matching code wins. A code that matches nothing, including
     * null, yields 0, the first option.
     */
    public int getSelectIndex(String code, List<CodeValueBean> data) {
        int selectIndex = 0;
        for (int i = 0; i < data.size(); i++) {
            CodeValueBean codeValueBean = data.get(i);
            if (codeValueBean.getCode().equals(code))
                selectIndex = i;
        }
        return selectIndex;
    }

    /**
     * These codes tell apart the screens whose results onActivityResult handles.
     */
    public static final int REQUEST_AREA = 0x01;
    public static final int REQUEST_SUBAREA = 0x02;
    public static final int REQUEST_MORE = 0x03;
    public static final int REQUEST_JOB = 0x04;
}
