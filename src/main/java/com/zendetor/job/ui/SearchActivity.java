/*
 * Job search screen: the hint box is replaced by an editable field that takes focus. The
 * keyboard's search action calls search. A non-empty keyword, plus any location, job type and
 * fresh-graduate extras given to this screen, goes in as the arguments of a new JobFragment placed
 * in fl_result.
 */
package com.zendetor.job.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.blankj.utilcode.util.KeyboardUtils;
import com.zendetor.job.R;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.NormalViewModel;
import com.zendetor.job.databinding.ActivitySearchBinding;

/**
 * Job search: the user types a keyword, and the results show below in the job list's search mode.
 */
public class SearchActivity extends BaseActivity<NormalViewModel, ActivitySearchBinding> {

    @Override
    protected ActivitySearchBinding getViewBinding() {
        return ActivitySearchBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.search.tvSearch.setVisibility(View.GONE);
        binding.search.etSearch.setVisibility(View.VISIBLE);
        binding.search.etSearch.setHint("搜索职位或公司");
        binding.search.etSearch.requestFocus();
    }

    @Override
    protected void setListener() {
        binding.tvCancel.setOnClickListener(v -> finish());
        // Only the search action is handled; other editor actions go on to the default handling.
        binding.search.etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(getStringByUI(binding.search.etSearch));
                return true;
            }
            return false;
        });
    }

    @Override
    protected void loadData() {
    }

    /** Shows the jobs of keyWord; a place (lat, lng), job type or fresh-graduate flag given to this screen goes along. */
    private void search(String keyWord) {
        if (TextUtils.isEmpty(keyWord)) {
            showToast("请输入搜索关键词");
            return;
        }
        KeyboardUtils.hideSoftInput(this);
        Bundle arguments = new Bundle();
        arguments.putString(JobFragment.KEY_WORD, keyWord);
        // Missing extras come through as null for the coordinates and 0 for the two int flags.
        arguments.putString(JobRegionActivity.LAT, getIntent().getStringExtra(JobRegionActivity.LAT));
        arguments.putString(JobRegionActivity.LNG, getIntent().getStringExtra(JobRegionActivity.LNG));
        arguments.putInt(JobRegionActivity.JOB_TYPE, getIntent().getIntExtra(JobRegionActivity.JOB_TYPE, 0));
        arguments.putInt(JobRegionActivity.FRESH_GRADUATE, getIntent().getIntExtra(JobRegionActivity.FRESH_GRADUATE, 0));
        JobFragment fragment = new JobFragment();
        fragment.setArguments(arguments);
        binding.llSearch.setVisibility(View.GONE);
        // replace swaps out any earlier result fragment, so each search shows only its own
        // results.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_result, fragment).commit();
    }
}
