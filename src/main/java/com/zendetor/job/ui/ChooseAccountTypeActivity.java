/*
 * Lets the user pick a job-seeker or employer account before registering. skipTo puts the phone
 * number under the "phone" key, and initData reads it back into mPhone and fills in the two choice
 * cards. Each card opens RegisterActivity with its own type and that phone. When registration
 * comes back with RESULT_OK, this screen returns RESULT_OK to its own caller and closes, so the
 * caller learns of the success without handling RegisterActivity itself.
 */
package com.zendetor.job.ui;

import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.zendetor.job.R;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.databinding.ActivityChooseAccountTypeBinding;

public class ChooseAccountTypeActivity extends BaseActivity<MainViewModel, ActivityChooseAccountTypeBinding> {

    /**
     * Request code for the registration screen; onActivityResult reacts only when a returning
     * result carries this code.
     */
    public static final int REQUEST_REGISTER = 1;
    /**
     * Stays empty when the activity is started without extras, and is passed on to
     * RegisterActivity as it stands.
     */
    private String mPhone = "";

    /**
     * Must be started with a request code so that the caller's onActivityResult receives the
     * RESULT_OK passed back from here.
     */
    public static void skipTo(BaseActivity activity, String phone, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        activity.skipIntentForResult(ChooseAccountTypeActivity.class, bundle, requestCode);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPhone = bundle.getString("phone");
        }


        binding.titleChoose.tvTitle.setText("请选择您的帐号类型");
        binding.titleChoose.tvTitle2.setText("请选择您的身份");

        Glide.with(ChooseAccountTypeActivity.this).load(R.drawable.type_person).into(binding.person.ivType);
        binding.person.tvType.setText("我要找工作");
        binding.person.tvTypeDesc.setText("我是求职者，我要找工作");


        Glide.with(ChooseAccountTypeActivity.this).load(R.drawable.type_company).into(binding.company.ivType);
        // Only the company icon gets this extra background; the person card keeps the one from the
        // layout.
        binding.company.ivType.setBackground(getResources().getDrawable(R.drawable.shape_account_company));
        binding.company.tvType.setText("我要招人");
        binding.company.tvTypeDesc.setText("我是企业，我要招人");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as the user backing out of registration, leaves this screen open
        // so that another type can be chosen.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setListener() {
        binding.titleChoose.title.ivLeft.setOnClickListener(v -> finish());

        binding.person.cslType.setOnClickListener(v -> {
            // Both account types use REQUEST_REGISTER, so onActivityResult handles them the same
            // way.
            RegisterActivity.skipTo(ChooseAccountTypeActivity.this, RegisterActivity.TYPE_PERSON, mPhone,REQUEST_REGISTER);
        });

        binding.company.cslType.setOnClickListener(v -> {
            RegisterActivity.skipTo(ChooseAccountTypeActivity.this, RegisterActivity.TYPE_COMPANY, mPhone,REQUEST_REGISTER);
        });

    }

    @Override
    protected ActivityChooseAccountTypeBinding getViewBinding() {
        return ActivityChooseAccountTypeBinding.inflate(getLayoutInflater());
    }
}
