/*
 * Shows one card for each side, with texts set by whether the current login is a company account,
 * and hides the company-name field when it is. Tapping the other side's card shows a loading
 * message and calls switchAccount with the target type. The company name is sent only when
 * switching to the company side. On success the new login is stored in SystemConst, and a fresh
 * task is started on the matching host.
 */
package com.zendetor.job.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.zendetor.job.R;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.LoginBean;
import com.zendetor.job.databinding.ActivityChangeAccountBinding;
import com.zendetor.job.ui.company.CompanyMainActivity;
import com.zendetor.job.utils.TabPagerUtils;

/**
 * Switches the login between the person side and the company side; a first switch to the company side names the
 * company. The app then starts over on that side's host, on its My tab.
 */
public class ChangeAccountActivity extends BaseActivity<MainViewModel, ActivityChangeAccountBinding> {

    public static void skipTo(BaseFragment fragment, int requestCode) {
        fragment.skipIntentForResult(ChangeAccountActivity.class, requestCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read once for the texts; the click handlers check again on each tap.
        boolean company = isCompanyAccount();
        binding.titleChange.tvTitle.setText("切换身份");
        binding.titleChange.tvTitle2.setText("当前身份：" + (company ? "招聘者" : "求职者"));
        Glide.with(this).load(R.drawable.type_person).into(binding.person.ivType);
        binding.person.tvType.setText("我要找工作");
        binding.person.tvTypeDesc.setText(company ? "切换为求职者，找工作、投简历" : "当前身份");
        Glide.with(this).load(R.drawable.type_company).into(binding.company.ivType);
        binding.company.ivType.setBackgroundResource(R.drawable.shape_account_company);
        binding.company.tvType.setText("我要招人");
        binding.company.tvTypeDesc.setText(company ? "当前身份" : "切换为招聘者，发职位、招人才");
        binding.etCompanyName.setVisibility(company ? View.GONE : View.VISIBLE);

        mViewModel.getSwitchAccountLiveData().observe(this, resource -> resource.handler(new OnCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean data) {
                // Both are stored before the new host starts, so the saved login already matches
                // the new side.
                SystemConst.setIsCompany(data.getType());
                SystemConst.setLoginBean(data);
                // isCompanyAccount picks both the host and the route; a company login opens
                // CompanyMainActivity with "/companyMine".
                Intent intent = new Intent(ChangeAccountActivity.this, data.isCompanyAccount() ? CompanyMainActivity.class : MainActivity.class);
                intent.putExtra(TabPagerUtils.ROUTE, data.isCompanyAccount() ? "/companyMine" : "/my");
                // CLEAR_TASK with NEW_TASK empties the current task, so no screen of the old side
                // stays behind.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        }));
    }

    @Override
    protected void setListener() {
        binding.titleChange.title.ivLeft.setOnClickListener(v -> finish());
        binding.person.cslType.setOnClickListener(v -> {
            if (isCompanyAccount()) {
                showLoading("切换中...");
                // The person side takes no company name, so null is passed.
                mViewModel.switchAccount(LoginBean.TYPE_PERSON, null);
            } else {
                showToast("当前已是求职者身份");
            }
        });
        binding.company.cslType.setOnClickListener(v -> {
            if (isCompanyAccount()) {
                showToast("当前已是招聘者身份");
            } else {
                showLoading("切换中...");
                // The name is sent as typed; this screen does not check it.
                mViewModel.switchAccount(LoginBean.TYPE_COMPANY, getStringByUI(binding.etCompanyName));
            }
        });
    }

    /**
     * Nothing to fetch; the screen is built from the current login state alone.
     */
    @Override
    protected void loadData() {
    }

    @Override
    protected ActivityChangeAccountBinding getViewBinding() {
        return ActivityChangeAccountBinding.inflate(getLayoutInflater());
    }
}
