/*
 * Shows the "About" screen, which displays the app icon and version name. Its links open the user
 * agreement and privacy policy in WebViewActivity.
 */
package com.zendetor.job.ui;

import android.os.Bundle;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.databinding.ActivityAboutUsBinding;

public class AboutUsActivity extends BaseActivity<MainViewModel, ActivityAboutUsBinding> {

    private String mUserAgreement;
    private String mPrivacyPolicy;

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.titleAboutUs.tvTitle.setText("关于");
        // The icon is read at run time from the installed app, so this screen shows whatever
        // launcher icon the app currently has.
        Glide.with(this).load(AppUtils.getAppIcon()).into(binding.ivAboutUsLogo);
        binding.tvAboutUsVer.setText("当前版本 " + AppUtils.getAppVersionName());
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void setListener() {
        binding.titleAboutUs.ivLeft.setOnClickListener(view -> finish());
        // Both links pass true as the last argument to WebViewActivity.skipTo, together with a
        // fixed title for the page.
        binding.tvAboutUsTerms.setOnClickListener(view ->
                WebViewActivity.skipTo(this, "https://accounts.example/seekwap/account/agreement?from=shanyan", "用户协议", true));
        binding.tvAboutUsPrivacy.setOnClickListener(view ->
                WebViewActivity.skipTo(this, "https://accounts.example/seekwap/account/privacypolicy?from=shanyan", "隐私政策", true));
    }

    @Override
    protected ActivityAboutUsBinding getViewBinding() {
        return ActivityAboutUsBinding.inflate(getLayoutInflater());
    }
}
