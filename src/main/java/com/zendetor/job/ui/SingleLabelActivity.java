/*
 * Shows a single-choice list of industry options, pre-selects the option whose code was passed in,
 * and returns the chosen code and value to the fragment that opened it. Work starts in initData,
 * which reads the launch extras, registers the observer on the view model's subarea LiveData,
 * builds the adapter and then requests the data through setData. When data arrives, the first
 * group's options fill the list, and any option matching the incoming code is marked selected.
 * Tapping a row, Reset and Confirm all work on the select flags of the CodeValueBean objects the
 * adapter holds.
 */
package com.zendetor.job.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.SingleLabelBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.bean.CodeValueBean;
import com.zendetor.job.bean.CompanySubareaBean;
import com.zendetor.job.databinding.ActivitySingleLabelBinding;

import java.util.ArrayList;
import java.util.List;

public class SingleLabelActivity extends BaseActivity<MainViewModel, ActivitySingleLabelBinding> {
    public static final String TYPE = "type";
    public static final int TYPE_SUBAREA = 1;
    /**
     * This key carries the incoming pre-selected code in the launch extras and also the chosen
     * code in the result, so callers read the result with the same constant.
     */
    public static final String SUBAREA_CODE = "Subarea_Code";//行业
    public static final String SUBAREA_VALUE = "Subarea_Value";
    /**
     * Holds every group from the latest successful load; it is cleared and refilled on each
     * success, so repeated loads do not pile up duplicates.
     */
    List<CompanySubareaBean> mCompanySubareaBeanList = new ArrayList<>();
    BinderAdapter mAdapter;
    String mSubareaCode;
    private int mType;

    /**
     * Always launches in subarea mode; an empty or null subareaCode means nothing is pre-selected.
     */
    public static void skipTo(BaseFragment baseFragment, String subareaCode, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, TYPE_SUBAREA);
        bundle.putString(SUBAREA_CODE, subareaCode);
        baseFragment.skipIntentForResult(SingleLabelActivity.class, bundle, requestCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no extras, nothing below runs: no observer, no adapter and no request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mType = bundle.getInt(TYPE);
            if (mType == TYPE_SUBAREA) {
                mSubareaCode = bundle.getString(SUBAREA_CODE, "");
                // The observer is registered before the request in setData, so the first response
                // is not missed.
                mViewModel.getCompanySubareaLiveData().observe(this, listResource -> listResource.handler(new OnCallback<List<CompanySubareaBean>>() {
                    @Override
                    public void onSuccess(List<CompanySubareaBean> data) {
                        mCompanySubareaBeanList.clear();
                        mCompanySubareaBeanList.addAll(data);
                        // Both branches show only the first group's options; the else branch also
                        // flags matching codes.
                        if (TextUtils.isEmpty(mSubareaCode)) {
                            mAdapter.setList(mCompanySubareaBeanList.get(0).getOption());
                        } else {
                            mAdapter.setList(mCompanySubareaBeanList.get(0).getOption());
                            // Matching runs over every group, not just the displayed one, so a
                            // code found only in a later group is flagged but not shown.
                            for (int i = 0; i < mCompanySubareaBeanList.size(); i++) {
                                List<CodeValueBean> list = mCompanySubareaBeanList.get(i).getOption();
                                for (int j = 0; j < list.size(); j++) {
                                    CodeValueBean codeValueBean = list.get(j);
                                    if (codeValueBean.getCode().equals(mSubareaCode)) {
                                        codeValueBean.setSelect(true);
                                    }
                                }
                            }
                        }
                    }
                }));
                binding.title.tvTitle.setText("行业分类");
            }
            Glide.with(getContext()).load(R.drawable.back_title).into(binding.title.ivLeft);
            binding.bottomBt.btCancel.setText("重置");
            binding.bottomBt.btConfirm.setText("确定");
            // The adapter is created after the observer is registered but before setData issues
            // the request, which the success callback relies on.
            mAdapter = new BinderAdapter();
            mAdapter.addItemBinder(CodeValueBean.class, new SingleLabelBinder());
            binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.rl.setAdapter(mAdapter);
            setData();
        }
    }

    @Override
    protected void loadData() {

    }

    public void setData() {
        if (mType == TYPE_SUBAREA) {
            mViewModel.getCompanySubareaList();
        }
    }


    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(view -> finish());
        binding.bottomBt.btCancel.setOnClickListener(view -> {
            //重置
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                CodeValueBean codeValueBean = (CodeValueBean) mAdapter.getData().get(i);
                codeValueBean.setSelect(i == 0);
            }
            mAdapter.notifyDataSetChanged();
        });
        binding.bottomBt.btConfirm.setOnClickListener(view -> {
            if (mType == TYPE_SUBAREA) {
                CodeValueBean selectItem = null;
                // The loop keeps the last flagged item, so if several were flagged the later one
                // wins.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    CodeValueBean codeValueBean = (CodeValueBean) mAdapter.getData().get(i);
                    if (codeValueBean.isSelect()) {
                        selectItem = codeValueBean;
                    }
                }
                // With nothing selected, Confirm does nothing and the screen stays open.
                if (selectItem == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString(SUBAREA_CODE, selectItem.getCode());
                bundle.putString(SUBAREA_VALUE, selectItem.getValue());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                setSingleSelect(position, mAdapter.getData());
                mAdapter.notifyDataSetChanged();
            }

            // Each row's flag is set so that only the tapped position is selected; for example, a
            // tap on position 2 of 5 leaves only index 2 true.
            private void setSingleSelect(int position, List<Object> list) {
                for (int i = 0; i < list.size(); i++) {
                    CodeValueBean codeValueBean = (CodeValueBean) list.get(i);
                    codeValueBean.setSelect(i == position);
                }

            }
        });
    }

    @Override
    protected ActivitySingleLabelBinding getViewBinding() {
        return ActivitySingleLabelBinding.inflate(getLayoutInflater());
    }
}
