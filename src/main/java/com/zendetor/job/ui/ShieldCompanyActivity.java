/*
 * Manages blocked companies in one list with two modes, chosen by the keyword field. loadData
 * lists blocked companies when the keyword is empty and searches by name otherwise. The list
 * callback reads the keyword again to choose the header and empty-state text. Tapping an item's
 * edit view flips that company's block state. When the change succeeds, a toast shows, and
 * loadData reloads the list in whichever mode is current.
 */
package com.zendetor.job.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ShieldCompanySearchBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.bean.ShieldCompanySearchBean;
import com.zendetor.job.databinding.ActivityShieldCompanyBinding;

import java.util.List;

/**
 * The companies the user blocks: without a keyword the blocked ones, with one the companies found by name; each
 * can be blocked or unblocked. The server leaves a blocked company's jobs and page out of the user's lists.
 */
public class ShieldCompanyActivity extends BaseActivity<MainViewModel, ActivityShieldCompanyBinding> {
    BinderAdapter mAdapter;
    /**
     * Empty means the list shows the blocked companies; it changes only when a search is run.
     */
    String mKeyWord = "";
    /** Whether the last change blocked a company (else unblocked one). */
    boolean mBlock;

    public static void skipTo(BaseFragment fragment) {
        fragment.skipIntent(ShieldCompanyActivity.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.title.tvTitle.setText("屏蔽企业");
        mAdapter = new BinderAdapter();
        mAdapter.addItemBinder(ShieldCompanySearchBean.class, new ShieldCompanySearchBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mAdapter);

        mViewModel.getShieldCompanyLiveData().observe(this, resource -> resource.handler(new OnCallback<List<ShieldCompanySearchBean>>() {
            @Override
            public void onSuccess(List<ShieldCompanySearchBean> data) {
                mAdapter.setList(data);
                // Reads the keyword when the answer arrives, so the header matches the mode of the
                // latest request.
                boolean searching = !TextUtils.isEmpty(mKeyWord);
                binding.tvShieldTips.setText(searching ? "搜索结果" : "已屏蔽的企业");
                binding.tvEmpty.setText(searching ? "没有找到相关企业" : "还没有屏蔽企业");
                binding.tvEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }));
        mViewModel.getShieldLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                showToast(mBlock ? "已屏蔽" : "已解除屏蔽");
                // Reloads in the current mode, so the item shows its new state.
                loadData();
            }
        }));
        loadData();
    }

    void search() {
        KeyboardUtils.hideSoftInput(this);
        // A blank search goes back to listing the blocked companies.
        mKeyWord = getStringByUI(binding.etSearch);
        loadData();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        binding.tvSearch.setOnClickListener(v -> search());
        binding.etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search();
                return true;
            }
            return false;
        });
        mAdapter.addChildClickViewIds(R.id.tv_shield_company_edit);
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            ShieldCompanySearchBean item = (ShieldCompanySearchBean) adapter.getItem(position);
            // Flips the item's state: a blocked company gets unblocked, and any other gets
            // blocked.
            mBlock = !item.isBlock();
            mViewModel.shieldCompany(item.getId(), mBlock);
        });
    }

    @Override
    protected void loadData() {
        // The empty check here matches the one in the list callback, so the request and its header
        // agree.
        if (TextUtils.isEmpty(mKeyWord)) {
            mViewModel.getShieldCompanies();
        } else {
            mViewModel.searchShieldCompany(mKeyWord);
        }
    }

    @Override
    protected ActivityShieldCompanyBinding getViewBinding() {
        return ActivityShieldCompanyBinding.inflate(getLayoutInflater());
    }
}
