/*
 * Lists companies page by page, filtered by region, industry category, welfare tags and a search
 * keyword. The filter chips open picker screens for a result. onActivityResult stores the picked
 * code and label, redraws the chip through setFilter and calls onRefresh, which resets to page 1
 * and calls loadData with every current filter. Results arrive through the view model's
 * company-list LiveData, which fills the adapter and sets the load-more state. A SiteChangeEvent
 * wipes every filter and the keyword, then reloads.
 */
package com.zendetor.job.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.CompanyBinder;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.Resource;
import com.zendetor.job.bean.CompanyListBean;
import com.zendetor.job.bean.SiteChangeEvent;
import com.zendetor.job.databinding.FragmentCompanyBinding;
import com.zendetor.job.utils.MyUtils;

public class CompanyFragment extends BaseFragment<MainViewModel, FragmentCompanyBinding>
        implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    /**
     * Request codes for the three pickers; onActivityResult uses them to tell which filter came
     * back.
     */
    public static final int REQUEST_AREA = 1;
    public static final int REQUEST_SUBAREA = 2;
    public static final int REQUEST_MORE = 3;

    BinderAdapter mAdapter;

    /**
     * Page numbers start at 1: onRefresh resets the page to 1, and onLoadMore adds one before
     * loadData sends it.
     */
    int mPageIndex = 1;
    int mPageSize = 10;

    /**
     * Sent to the list request as text, so until a region is picked the request carries "-2"; a
     * site change puts this value back. It is also handed to the region picker.
     */
    private int mAreaCode = -2;

    /**
     * Each filter has a code that is sent to the server and a label that is shown on its chip.
     * These fields start null, and loadData passes them on as they stand.
     */
    private String mSubareaCode;
    private String mSubareaValue;
    private String mAreaValue;
    private String mWelfareCode;
    private String mWelfareValue;
    private String mKeyWord;

    @Override
    protected FragmentCompanyBinding getViewBinding() {
        return FragmentCompanyBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // setListener dereferences mSwipeRefreshLayout and mAdapter, so both must be assigned here
        // first.
        mSwipeRefreshLayout = binding.srl;

        mAdapter = new BinderAdapter();
        // Company items are the only registered type, which is what allows the item click handler
        // to cast every entry to CompanyListBean.ItemsBean.
        mAdapter.addItemBinder(CompanyListBean.ItemsBean.class, new CompanyBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mAdapter);

        // Draws all three chips in their unselected placeholder state.
        setFilter(0, "");
        setFilter(1, "");
        setFilter(2, "");

        // Codes, labels and the keyword are cleared together, including the visible search text,
        // so the next request carries no filter left over from the earlier site.
        LiveEventBus.get(SiteChangeEvent.class).observe(CompanyFragment.this, siteChangeEvent -> {
            mAreaValue = "";
            mAreaCode = -2;

            mSubareaCode = "";
            mSubareaValue = "";

            mWelfareCode = "";
            mWelfareValue = "";

            mKeyWord = "";
            binding.edtSearch.setText("");


            setFilter(0, "");
            setFilter(1, "");
            setFilter(2, "");
            onRefresh();
        });


        //监听企业列表变化
        mViewModel.getCompanyListLiveData().observe(CompanyFragment.this, new Observer<Resource<CompanyListBean>>() {
            @Override
            public void onChanged(Resource<CompanyListBean> resource) {

                resource.handler(new OnCallback<CompanyListBean>() {
                    @Override
                    public void onSuccess(CompanyListBean data) {
                        finishRefresh();
                        setAdapterList(data.getItems());
                        // A page shorter than mPageSize means there is no more data. A short first
                        // page hides the end-of-list footer; a later one shows it.
                        if (data.getItems().size() < mPageSize) {
                            // Example: with mPageSize 10, a first page of 4 items calls
                            // loadMoreEnd(true), while a third page of 4 items calls
                            // loadMoreEnd(false).
                            mAdapter.getLoadMoreModule().loadMoreEnd(mPageIndex == 1);
                        } else {
                            // A full page of 10 ends the loading state, so scrolling to the bottom
                            // can trigger onLoadMore for the next page.
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        CompanyFragment.this.onFailure(e);
                    }
                });
            }
        });

        mViewModel.getCompanySubareaList();


        // isFirst is a base-class flag; it is cleared here before the first page is requested
        // directly.
        isFirst = false;
        loadData();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch reads the picker's result extras by its own keys, redraws the matching chip
        // and reloads from page 1, so a new filter never continues an old page count.
        if (requestCode == REQUEST_AREA && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            mAreaCode = bundle.getInt("jobAreaValue");
            mAreaValue = bundle.getString("jobAreaLabel");
            setFilter(0, mAreaValue);
            onRefresh();
        }
        if (requestCode == REQUEST_SUBAREA && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            mSubareaCode = bundle.getString("Subarea_Code");
            mSubareaValue = bundle.getString("Subarea_Value");
            setFilter(1, mSubareaValue);
            onRefresh();
        }
        // The welfare picker returns both the code string sent to the server and the label used
        // for the chip.
        if (requestCode == REQUEST_MORE && resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            mWelfareCode = bundle.getString("welfare");
            mWelfareValue = bundle.getString("welfare_value");

            if (TextUtils.isEmpty(mWelfareValue)) {
                setFilter(2, "");
            } else {
                setFilter(2, mWelfareValue);
            }

            onRefresh();
        }
    }

    @Override
    protected void loadData() {
        // Every request sends all the filters together with the current page, so a change to any
        // one of them needs onRefresh to start again at page 1.
        mViewModel.getCompanyList(mPageIndex, mPageSize, String.valueOf(mAreaCode), mSubareaCode, mWelfareCode, mKeyWord);
    }

    @Override
    protected void setListener() {
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The position indexes the adapter's data list, so the cast item is the entry the user
        // tapped.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            CompanyListBean.ItemsBean item = (CompanyListBean.ItemsBean) mAdapter.getData().get(position);
            CompanyDetailActivity.Companion.skipTo(CompanyFragment.this, item.getId(), -1);
        });

        // Any change of scroll state while the search box has focus drops that focus and hides the
        // keyboard, so the keyboard does not stay open over a moving list.
        binding.rl.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (binding.edtSearch.hasFocus()) {
                    binding.edtSearch.clearFocus();

                    MyUtils.closeSoftKeyboard(binding.edtSearch, getContext());
                }
            }
        });

        // Only the keyboard's search action is handled: it trims the text into mKeyWord and
        // reloads from page 1. Returning false for any other action leaves it to the default
        // handling.
        binding.edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                mKeyWord = binding.edtSearch.getText().toString().trim();
                binding.edtSearch.clearFocus();
                MyUtils.closeSoftKeyboard(binding.edtSearch, getContext());
                onRefresh();
                return true;
            }
            return false;
        });

        binding.companyArea.cslFilter.setOnClickListener(v -> {
            JobRegionActivity.skipTo(CompanyFragment.this, mAreaCode, REQUEST_AREA);
        });

        binding.companySubarea.cslFilter.setOnClickListener(view -> openCompanySubarea());

        binding.companyWelfare.cslFilter.setOnClickListener(view -> {
            MultiLabelActivity.skipTo(CompanyFragment.this, mWelfareCode, REQUEST_MORE);
        });

        // Load-more calls onLoadMore, which advances mPageIndex, so the observer's loadMoreEnd and
        // loadMoreComplete calls decide whether another page can be requested.
        mAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
    }

    /**
     * Opens the category picker with the current category code, just as tapping the category chip
     * does.
     */
    public void openCompanySubarea() {
        SingleLabelActivity.skipTo(CompanyFragment.this, mSubareaCode, REQUEST_SUBAREA);
    }

    /**
     * Both focus calls are made so the box takes focus even in touch mode, before the keyboard is
     * shown.
     */
    public void openSearch() {
        binding.edtSearch.requestFocus();
        binding.edtSearch.requestFocusFromTouch();
        MyUtils.showSoftKeyboard(binding.edtSearch, mContext);
    }

    @Override
    public void onRefresh() {
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Example: after two pages, mPageIndex goes from 2 to 3, and loadData asks for page 3 with
        // a page size of 10.
        mPageIndex++;
        loadData();
    }

    /**
     * position:0代表:地区,1:行业分类,2:企业福利
     */
    public void setFilter(int position, String name) {
        switch (position) {
            case 0:
                //工作区域
                if (TextUtils.isEmpty(name) || name.equals("不限")) {
                    binding.companyArea.tvName.setText("工作区域");
                    binding.companyArea.tvName.setTextColor(getResources().getColor(R.color.color_333333));

                    Glide.with(getContext()).load(R.drawable.down_normal).into(binding.companyArea.ivDown);
                } else {
                    binding.companyArea.tvName.setText(name);
                    binding.companyArea.tvName.setTextColor(getResources().getColor(R.color.color_0078FF));

                    Glide.with(getContext()).load(R.drawable.down_select).into(binding.companyArea.ivDown);
                }
                break;
            case 1:
                //行业分类
                if (TextUtils.isEmpty(name) || name.equals("全部")) {
                    binding.companySubarea.tvName.setText("行业分类");
                    binding.companySubarea.tvName.setTextColor(getResources().getColor(R.color.color_333333));

                    Glide.with(getContext()).load(R.drawable.down_normal).into(binding.companySubarea.ivDown);
                } else {
                    binding.companySubarea.tvName.setText(name);
                    binding.companySubarea.tvName.setTextColor(getResources().getColor(R.color.color_0078FF));

                    Glide.with(getContext()).load(R.drawable.down_select).into(binding.companySubarea.ivDown);
                }
                break;
            case 2:
                //企业福利
                if (TextUtils.isEmpty(name) || name.equals("不限")) {
                    binding.companyWelfare.tvName.setText("企业福利");
                    binding.companyWelfare.tvName.setTextColor(getResources().getColor(R.color.color_333333));

                    Glide.with(getContext()).load(R.drawable.down_normal).into(binding.companyWelfare.ivDown);
                } else {
                    binding.companyWelfare.tvName.setText(name);
                    binding.companyWelfare.tvName.setTextColor(getResources().getColor(R.color.color_0078FF));

                    Glide.with(getContext()).load(R.drawable.down_select).into(binding.companyWelfare.ivDown);
                }
                break;
        }
    }
}
