/*
 * Offers the work-experience options from MainViewModel's resume options as a single-choice list,
 * with a 不限 entry under code ANY ahead of them. The code passed in as the ID extra is shown
 * selected. Tapping any row finishes with RESULT_OK, returning that row's code and name.
 */
package com.zendetor.job.ui.company;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.SingleLabelBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.bean.CodeValueBean;
import com.zendetor.job.bean.ResumeOptionsBean;
import com.zendetor.job.databinding.ActivityFilterLabelBinding;
import com.zendetor.job.ui.MainViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-choice filter of the resume library: the work experience (type 2), with "不限" first. Returns the chosen
 * code as "id" ("-1" for 不限) and its name as "name" ("" for 不限).
 */
public class FilterLabelActivity extends BaseActivity<MainViewModel, ActivityFilterLabelBinding> {
    public static final String TYPE = "type";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String ANY = "-1";
    /**
     * Code selected on entry; it is null when the caller passed none.
     */
    private String mId;
    private BinderAdapter mAdapter;

    public static void skipTo(BaseFragment fragment, int type, String id, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(ID, id);
        // Started for a result so the caller receives the choice.
        fragment.skipIntentForResult(FilterLabelActivity.class, bundle, requestCode);
    }

    @Override
    protected ActivityFilterLabelBinding getViewBinding() {
        return ActivityFilterLabelBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mId = getIntent().getStringExtra(ID);
        binding.title.tvTitle.setText("工作经验");
        mAdapter = new BinderAdapter();
        mAdapter.addItemBinder(CodeValueBean.class, new SingleLabelBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(this));
        binding.rl.setAdapter(mAdapter);
        mViewModel.getResumeOptionsLiveData().observe(this, resource -> resource.handler(new OnCallback<ResumeOptionsBean>() {
            @Override
            public void onSuccess(ResumeOptionsBean data) {
                List<CodeValueBean> labels = new ArrayList<>();
                // 不限 is prepended under code ANY so that choosing no filter is itself a row.
                labels.add(new CodeValueBean(ANY, "不限"));
                labels.addAll(data.getWork_exp());
                for (CodeValueBean label : labels) {
                    // A null or empty mId selects 不限. With mId "3", only the option whose code is
                    // "3" is selected, and if no code matches, no row is.
                    label.setSelect(label.getCode().equals(mId == null || mId.isEmpty() ? ANY : mId));
                }
                mAdapter.setList(labels);
            }
        }));
        loadData();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            CodeValueBean label = (CodeValueBean) adapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra(ID, label.getCode());
            // Choosing 不限 returns ANY as the id with an empty name, not the text 不限.
            intent.putExtra(NAME, ANY.equals(label.getCode()) ? "" : label.getValue());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    protected void loadData() {
        mViewModel.getResumeOptions();
    }
}
