/*
 * Shows the company's balance and a paged list of its money records. loadData requests page
 * mPageIndex of mPageSize records, and the single observer sets the balance and hands the page to
 * the adapter. Pull-to-refresh resets to page 1 and load-more advances the page; both then go
 * through loadData.
 */
package com.zendetor.job.ui.company;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.MoneyRecordBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.CompanyMoneyBean;
import com.zendetor.job.databinding.ActivityCompanyMoneyManageBinding;
import com.zendetor.job.ui.MainViewModel;

/**
 * The company's finances: its e-money balance and the records of what came in and went out, newest first.
 */
public class CompanyMoneyManageActivity extends BaseActivity<MainViewModel, ActivityCompanyMoneyManageBinding> implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    BinderAdapter mBinderAdapter;
    /**
     * 1-based page counter. setPage receives this index with each response, together with
     * mPageSize.
     */
    int mPageIndex = 1;
    int mPageSize = 20;

    public static void skipTo(BaseFragment fragment, int requestCode) {
        fragment.skipIntentForResult(CompanyMoneyManageActivity.class, requestCode);
    }

    @Override
    protected ActivityCompanyMoneyManageBinding getViewBinding() {
        return ActivityCompanyMoneyManageBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.title.tvTitle.setText("财务管理");
        // The currency label comes from SystemConst, so the balance caption follows its configured
        // name.
        binding.tvBalanceName.setText(SystemConst.getEbTextName() + "余额");
        mSwipeRefreshLayout = binding.srl;
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(CompanyMoneyBean.Record.class, new MoneyRecordBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mBinderAdapter);
        mViewModel.getCompanyMoneyLiveData().observe(this, resource -> resource.handler(new OnCallback<CompanyMoneyBean>() {
            @Override
            public void onSuccess(CompanyMoneyBean data) {
                // Every page response carries the balance, so it is updated on load-more as well
                // as on refresh.
                binding.tvBalance.setText(data.getE_money());
                mBinderAdapter.setPage(data.getItems(), mPageIndex, mPageSize);
            }
        }));
        loadData();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Each load-more trigger calls onLoadMore, which requests the next page.
        mBinderAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mBinderAdapter.getLoadMoreModule().setOnLoadMoreListener(this);
    }

    @Override
    protected void loadData() {
        mViewModel.getCompanyMoney(mPageIndex, mPageSize);
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1, e.g. after pages 1 to 3 were loaded, a pull requests only page 1
        // again.
        mPageIndex = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Advances before the request, so after the first page of 20 the next call asks for page
        // 2.
        mPageIndex++;
        loadData();
    }
}
