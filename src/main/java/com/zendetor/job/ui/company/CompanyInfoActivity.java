/*
 * Edits the company profile as a form. loadData asks the view model for the current values and for
 * the industry list, and the LiveData observers fill the fields and the picker options. Industry
 * and scale are chosen in OptionPicker dialogs, and the introduction is edited on
 * EditContentActivity and comes back through onActivityResult. These choices are held in the
 * m-fields, not in views. The save button gathers the text fields and those m-fields into one map
 * for saveCompanyInfo, and success closes the screen with RESULT_OK.
 */
package com.zendetor.job.ui.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.bean.CodeValueBean;
import com.zendetor.job.bean.CompanyEditBean;
import com.zendetor.job.bean.CompanySubareaBean;
import com.zendetor.job.databinding.ActivityCompanyInfoBinding;
import com.zendetor.job.ui.EditContentActivity;
import com.zendetor.job.ui.MainViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Edits the company's own information: name, industry, scale, contact, address and introduction. Returns
 * RESULT_OK once saved.
 */
public class CompanyInfoActivity extends BaseActivity<MainViewModel, ActivityCompanyInfoBinding> {
    /**
     * Request code for the introduction editor; onActivityResult matches on it.
     */
    public static final int REQUEST_INTRO = 1;
    /**
     * Industry options, flattened from the groups of the industry list. The list is final because
     * it is cleared and refilled in place.
     */
    private final List<CodeValueBean> mSubareas = new ArrayList<>();
    /**
     * Scale options arrive with the company data and replace this list as a whole, so the field is
     * not final.
     */
    private List<CodeValueBean> mScales = new ArrayList<>();
    /**
     * The current selections are held apart from the views because the save map reads them. They
     * stay empty strings until the company data arrives, so a save before then sends empty values
     * for them.
     */
    private String mSubareaCode = "";
    private String mSubareaName = "";
    private String mScale = "";
    private String mIntro = "";

    public static void skipTo(BaseFragment fragment, int requestCode) {
        fragment.skipIntentForResult(CompanyInfoActivity.class, requestCode);
    }

    @Override
    protected ActivityCompanyInfoBinding getViewBinding() {
        return ActivityCompanyInfoBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.titleCompanyInfo.tvEditTitle.setText("公司信息");
        binding.titleCompanyInfo.tvTitleDesc.setText("完善的公司信息更能吸引求职者");
        binding.editName.tvFormName.setText("公司名称");
        binding.editName.etFormValue.setHint("请输入公司名称");
        binding.rowSubarea.tvFormName.setText("所属行业");
        binding.rowScale.tvFormName.setText("公司规模");
        binding.editContact.tvFormName.setText("联系人");
        binding.editContact.etFormValue.setHint("请输入联系人");
        binding.editAddress.tvFormName.setText("公司地址");
        binding.editAddress.etFormValue.setHint("请输入公司地址");
        binding.rowIntro.tvFormName.setText("公司介绍");
        binding.rowIntro.tvFormValue.setHint("请填写");
        mViewModel.getCompanyEditLiveData().observe(this, resource -> resource.handler(new OnCallback<CompanyEditBean>() {
            @Override
            public void onSuccess(CompanyEditBean data) {
                mSubareaCode = data.getSubarea_code();
                mSubareaName = data.getSubarea_name();
                // Scale is stored and matched by its value, not by a code. pick accepts either one
                // when it looks for the current option.
                mScale = data.getScale_value();
                mIntro = data.getIntro();
                mScales = data.getScales();
                binding.editName.etFormValue.setText(data.getName());
                binding.rowSubarea.tvFormValue.setText(mSubareaName);
                binding.rowScale.tvFormValue.setText(mScale);
                binding.editContact.etFormValue.setText(data.getContact());
                binding.editAddress.etFormValue.setText(data.getAddress());
                binding.rowIntro.tvFormValue.setText(mIntro);
            }
        }));
        mViewModel.getCompanySubareaLiveData().observe(this, resource -> resource.handler(new OnCallback<List<CompanySubareaBean>>() {
            @Override
            public void onSuccess(List<CompanySubareaBean> data) {
                mSubareas.clear();
                // Flattens the grouped industries into one list and skips options with an empty
                // code, so only entries with a code reach the picker.
                for (CompanySubareaBean group : data) {
                    for (CodeValueBean option : group.getOption()) {
                        if (!TextUtils.isEmpty(option.getCode())) {
                            mSubareas.add(option);
                        }
                    }
                }
            }
        }));
        mViewModel.getSaveCompanyInfoLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                showToast("保存成功");
                setResult(RESULT_OK);
                finish();
            }
        }));
        loadData();
    }

    @Override
    protected void setListener() {
        binding.titleCompanyInfo.ivLeft.setOnClickListener(v -> finish());
        // Opens on the stored industry code. A pick updates the code, the name and the row text
        // together, so the save map matches what is shown.
        binding.rowSubarea.getRoot().setOnClickListener(v -> pick("所属行业", mSubareas, mSubareaCode, option -> {
            mSubareaCode = option.getCode();
            mSubareaName = option.getValue();
            binding.rowSubarea.tvFormValue.setText(mSubareaName);
        }));
        binding.rowScale.getRoot().setOnClickListener(v -> pick("公司规模", mScales, mScale, option -> {
            // Scale keeps only the option's value, which is both what the row shows and what is
            // saved as scale_value.
            mScale = option.getValue();
            binding.rowScale.tvFormValue.setText(mScale);
        }));
        // Passes the current introduction so the editor opens with it. The edited text returns to
        // onActivityResult under REQUEST_INTRO.
        binding.rowIntro.getRoot().setOnClickListener(v ->
                EditContentActivity.skipTo(this, "公司介绍", "介绍公司的业务、文化和发展", mIntro, "请输入公司介绍", REQUEST_INTRO));
        binding.titleCompanyInfo.tvEdit.setOnClickListener(v -> {
            String name = getStringByUI(binding.editName.etFormValue);
            // The name is the only required field; the other fields may be saved empty.
            if (name.isEmpty()) {
                showToast("请输入公司名称");
                return;
            }
            HashMap<String, Object> fields = new HashMap<>();
            fields.put("name", name);
            fields.put("subarea_code", mSubareaCode);
            fields.put("subarea_name", mSubareaName);
            fields.put("scale_value", mScale);
            fields.put("contact", getStringByUI(binding.editContact.etFormValue));
            fields.put("address", getStringByUI(binding.editAddress.etFormValue));
            fields.put("intro", mIntro);
            // The outcome arrives through getSaveCompanyInfoLiveData, which is observed in
            // initData.
            mViewModel.saveCompanyInfo(fields);
        });
    }

    /** A one-choice picker over options, opened on the option whose code or value is current. */
    private void pick(String title, List<CodeValueBean> options, String current, Picked picked) {
        // Defaults to the first option when nothing matches. The loop keeps the last match, so if
        // two options share the current code or value, the later one opens selected.
        int selected = 0;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getCode().equals(current) || options.get(i).getValue().equals(current)) {
                selected = i;
            }
        }
        OptionPicker picker = new OptionPicker(this);
        picker.setTitle(title);
        picker.setData(options);
        picker.setDefaultPosition(selected);
        // The picker hands back an item from options, cast back to CodeValueBean for the caller.
        picker.setOnOptionPickedListener((position, item) -> picked.onPicked((CodeValueBean) item));
        picker.show();
    }

    private interface Picked {
        void onPicked(CodeValueBean option);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips cancelled returns and returns without data, so backing out of the editor keeps the
        // previous introduction.
        if (requestCode == REQUEST_INTRO && resultCode == RESULT_OK && data != null) {
            mIntro = data.getStringExtra(EditContentActivity.CONTENT);
            binding.rowIntro.tvFormValue.setText(mIntro);
        }
    }

    @Override
    protected void loadData() {
        // Both requests are sent together and their results arrive independently through the
        // observers in initData. The industry picker stays empty until its list has returned.
        mViewModel.getCompanyEdit();
        mViewModel.getCompanySubareaList();
    }
}
