/*
 * Shows a customer service contact screen with a title, a phone label, a phone number, a QR code
 * image and an optional description. The values come from the launch extras written by either
 * skipTo overload. When the activity is started without extras, they come from
 * SystemConst.getConfig with fixed Chinese titles instead. The back icon closes the screen, and
 * the phone icon passes the number to CallPhoneUtils.call with a confirmation text.
 */
package com.zendetor.job.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.NormalViewModel;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.ConfigBean;
import com.zendetor.job.databinding.ActivityKefuBinding;
import com.zendetor.job.utils.CallPhoneUtils;
import com.zendetor.job.utils.StatusBarUtils;

public class KefuActivity extends BaseActivity<NormalViewModel, ActivityKefuBinding> {
    private String mTitle;
    private String mName;
    private String mPhone;
    private String mQrCode;
    private String mDesc;

    /**
     * Both overloads write the same five string extras that initData reads back; they differ only
     * in launching from a fragment or from an activity.
     */
    public static void skipTo(BaseFragment fragment, String title, String name, String phone, String qrCode, String desc) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("name", name);
        bundle.putString("phone", phone);
        bundle.putString("qrCode", qrCode);
        bundle.putString("desc", desc);
        fragment.skipIntent(KefuActivity.class, bundle);
    }
    public static void skipTo(BaseActivity activity, String title, String name, String phone, String qrCode, String desc) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("name", name);
        bundle.putString("phone", phone);
        bundle.putString("qrCode", qrCode);
        bundle.putString("desc", desc);
        activity.skipIntent(KefuActivity.class, bundle);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        StatusBarUtils.setCommonUI(this, false);
        Bundle bundle = getIntent().getExtras();
        // With extras present, any missing key reads as null; the config fallback is used only
        // when there are no extras at all.
        if (null != bundle) {
            mTitle = bundle.getString("title");
            mName = bundle.getString("name");
            mPhone = bundle.getString("phone");
            mQrCode = bundle.getString("qrCode");
            mDesc = bundle.getString("desc");
        } else {
            ConfigBean configBean = SystemConst.getConfig();
            mTitle = "联系客服";
            mName = "客服电话";
            mPhone = configBean.getKefu_tel();
            mQrCode = configBean.getKefu_code();
            mDesc = configBean.getKefu_desc();
        }
        binding.tvTitle.setText(mTitle);
        binding.tvPhoneTitle.setText(mName);
        binding.tvPhone.setText(mPhone);
        // Glide takes the mQrCode string as its load source, whether it came from the extras or
        // the config.
        Glide.with(this).load(mQrCode).into(binding.ivQrCode);
        if (TextUtils.isEmpty(mDesc)) {
            // TextUtils.isEmpty covers both null and empty text; INVISIBLE rather than GONE keeps
            // the divider and description space in the layout.
            binding.ivLine2.setVisibility(View.INVISIBLE);
            binding.tvDesc.setVisibility(View.INVISIBLE);
        } else {
            binding.tvDesc.setText(mDesc);
            binding.ivLine2.setVisibility(View.VISIBLE);
            binding.tvDesc.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadData() { }

    @Override
    protected void setListener() {
        binding.ivBack.setOnClickListener(view -> finish());
        // mPhone is read at click time and was set by initData from the extras or the config.
        binding.ivPhone.setOnClickListener(view -> CallPhoneUtils.call(this, "是否拨打客服电话", mPhone));
    }

    @Override
    protected ActivityKefuBinding getViewBinding() {
        return ActivityKefuBinding.inflate(getLayoutInflater());
    }
}
