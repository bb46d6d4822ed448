/*
 * Shows the company's membership package, its expiry and the remaining balance of four rights. The
 * right names are set once in initData. The values arrive when MainViewModel's company-rights
 * request succeeds, and each response overwrites every value.
 */
package com.zendetor.job.ui.company;

import android.os.Bundle;

import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.CompanyRightsBean;
import com.zendetor.job.databinding.ActivityVipRightsBinding;
import com.zendetor.job.ui.MainViewModel;

/**
 * The company's membership: its name, when it ends, and what is left of each right.
 */
public class VipRightsActivity extends BaseActivity<MainViewModel, ActivityVipRightsBinding> {

    public static void skipTo(BaseFragment fragment, int requestCode) {
        // Started from a fragment for a result under requestCode.
        fragment.skipIntentForResult(VipRightsActivity.class, requestCode);
    }

    @Override
    protected ActivityVipRightsBinding getViewBinding() {
        return ActivityVipRightsBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.title.tvTitle.setText("我的权益");
        // The name of the currency balance comes from SystemConst rather than being fixed here.
        binding.eMoney.tvRightName.setText("剩余" + SystemConst.getEbTextName());
        binding.viewResumes.tvRightName.setText("简历夹");
        binding.smsCount.tvRightName.setText("面试短信");
        binding.fairTicket.tvRightName.setText("招聘会券");
        mViewModel.getCompanyRightsLiveData().observe(this, resource -> resource.handler(new OnCallback<CompanyRightsBean>() {
            @Override
            public void onSuccess(CompanyRightsBean data) {
                binding.tvMealName.setText(data.getMeal_name());
                // The expiry is shown as the server sends it, with no formatting.
                binding.tvExpired.setText("到期时间：" + data.getVip_expired_at());
                binding.eMoney.tvRightValue.setText(String.valueOf(data.getE_money()));
                // Counts get a unit suffix, so a view_resumes of 12 shows as "12份"; the currency
                // balance has no suffix.
                binding.viewResumes.tvRightValue.setText(data.getView_resumes() + "份");
                binding.smsCount.tvRightValue.setText(data.getSms_count() + "条");
                binding.fairTicket.tvRightValue.setText(data.getFair_ticket() + "张");
            }
        }));
        loadData();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
    }

    @Override
    protected void loadData() {
        mViewModel.getCompanyRights();
    }
}
