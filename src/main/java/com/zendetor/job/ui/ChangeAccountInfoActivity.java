/*
 * Runs one account change chosen by the type extra. initData shows only the fields that type
 * needs, wires the view model's answers, and loads a picture code at once for the types proved by
 * phone. The SMS code comes from a chain of calls: the send tap checks the phone and the picture
 * text, a passed picture check asks for the SMS, and a sent SMS starts a countdown that keeps the
 * send button off. confirm checks the visible fields and picks the server call by type. The shared
 * answer stores the new name or phone locally, then closes with RESULT_OK.
 */
package com.zendetor.job.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseBean;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.CaptchaBean;
import com.zendetor.job.bean.PicVerifyBean;
import com.zendetor.job.bean.SmsCodeBean;
import com.zendetor.job.databinding.ActivityChangeAccountInfoBinding;

/**
 * Changes one thing of the account, by type: 1 the user name, 2 the phone, 3 the password, 4 a first phone,
 * 5 a first password, 6 a forgotten password (no login). A phone is proved by an SMS code, sent once the
 * picture code is typed right. RESULT_OK when the server has taken the change.
 */
public class ChangeAccountInfoActivity extends BaseActivity<MainViewModel, ActivityChangeAccountInfoBinding> {
    /**
     * Intent extra holding the change type, 1 to 6; skipTo writes it and initData reads it.
     */
    public static final String TYPE = "type";
    /**
     * Titles indexed by type; index 0 is unused, and a type outside 0 to 6 makes initData throw.
     */
    private static final String[] TITLES = {"", "修改用户名", "修改手机号", "修改密码", "绑定手机号", "设置密码", "找回密码"};
    /**
     * Length of the picture code, both asked of the server and required of the typed text before
     * an SMS is sent.
     */
    private static final int PIC_LEN = 4;
    /**
     * Sent as code_type with every picture check on this screen.
     */
    private static final int CODE_TYPE = 82;
    /**
     * Read once in initData; the answer observer and confirm both branch on it.
     */
    int mType;

    public static void skipTo(BaseActivity activity, int type, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        activity.skipIntentForResult(ChangeAccountInfoActivity.class, bundle, requestCode);
    }

    public static void skipTo(BaseFragment fragment, int type, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.skipIntentForResult(ChangeAccountInfoActivity.class, bundle, requestCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra falls back to type 1, the user name change.
        mType = getIntent().getIntExtra(TYPE, 1);
        binding.title.tvTitle.setText(TITLES[mType]);
        // Types 2, 3, 4 and 6 need the phone, picture code and SMS rows; type 5 sets a first
        // password with no code.
        boolean sms = mType == 2 || mType == 3 || mType == 4 || mType == 6;
        // Types 3, 5 and 6 take a new password typed twice, so type 5 shows only the two password
        // fields.
        boolean password = mType == 3 || mType == 5 || mType == 6;
        show(binding.etName, mType == 1);
        show(binding.etPhone, sms);
        show(binding.etPicVerify, sms);
        show(binding.ivPicVerify, sms);
        show(binding.sms.getRoot(), sms);
        show(binding.etPsw, password);
        show(binding.etPsw2, password);
        if (mType == 3) {
            // a new password is proved by a code to the phone the account has
            binding.etPhone.setText(SystemConst.getPhone());
            binding.etPhone.setEnabled(false);
        }

        // Each new picture code replaces the image; one arrives on start, on a tap of the image
        // and after a 408.
        mViewModel.getPicVerifyLiveData().observe(this, resource -> resource.handler(new OnCallback<PicVerifyBean>() {
            @Override
            public void onSuccess(PicVerifyBean data) {
                Glide.with(ChangeAccountInfoActivity.this).load(data.getCaptcha()).into(binding.ivPicVerify);
            }
        }));
        mViewModel.getCaptchaLiveData().observe(this, resource -> resource.handler(new OnCallback<CaptchaBean>() {
            @Override
            public void onSuccess(CaptchaBean data) {
                String picText = getStringByUI(binding.etPicVerify);
                // Only a passed picture check leads here, and its picture text goes on to the SMS
                // send.
                mViewModel.sendSmsCode(getStringByUI(binding.etPhone), picText, picText, "");
            }
        }));
        mViewModel.getSmsCodeLiveData().observe(this, resource -> resource.handler(new OnCallback<SmsCodeBean>() {
            @Override
            public void onSuccess(SmsCodeBean data) {
                // The button stays disabled until the countdown observer sees the completed value,
                // 60 seconds after the first tick.
                binding.sms.tvSend.setEnabled(false);
                mViewModel.countDown();
            }

            @Override
            public void onFailed(BaseBean<SmsCodeBean> data) {
                // The base handling runs first; only a 408 also fetches a new picture, and other
                // failures keep the current one.
                super.onFailed(data);
                // 408: the picture code is no longer valid
                if (data.getCode() == 408) {
                    mViewModel.getPicVerify(PIC_LEN);
                }
            }
        }));
        mViewModel.getCountDownLivaData().observe(this, countDownBean -> {
            // While counting, the button shows the remaining value with an s suffix; once complete
            // it is enabled and shows the send text again.
            binding.sms.tvSend.setEnabled(countDownBean.isCompleted());
            binding.sms.tvSend.setText(countDownBean.isCompleted() ? "获取验证码" : countDownBean.getMsg() + "s后重试");
        });
        mViewModel.getChangeAccountLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Only the name and phone are mirrored in SystemConst; password changes store
                // nothing locally.
                if (mType == 1) {
                    SystemConst.setUserName(getStringByUI(binding.etName));
                } else if (mType == 2 || mType == 4) {
                    SystemConst.setPhone(getStringByUI(binding.etPhone));
                }
                ToastUtils.showShort("修改成功");
                setResult(RESULT_OK);
                finish();
            }
        }));
        // Only screens with an SMS row need a picture code, so the other types make no request
        // here.
        if (sms) {
            mViewModel.getPicVerify(PIC_LEN);
        }
    }

    /**
     * GONE, not INVISIBLE, so hidden rows take no space; confirm later reads this visibility to
     * decide which checks apply.
     */
    private static void show(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        binding.ivPicVerify.setOnClickListener(v -> mViewModel.getPicVerify(PIC_LEN));
        binding.sms.tvSend.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            String phone = getStringByUI(binding.etPhone);
            if (!phone.matches(SystemConst.PHONE_REGEX)) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }
            String picText = getStringByUI(binding.etPicVerify);
            // The typed text must be exactly PIC_LEN characters long; the server then judges
            // whether it matches the picture.
            if (picText.length() != PIC_LEN) {
                ToastUtils.showShort("请输入图形验证码");
                return;
            }
            // The picture text fills both picture arguments, and a success continues in the
            // captcha observer.
            mViewModel.captcha(1, CODE_TYPE, phone, picText, picText, "");
        });
        binding.btConfirm.setOnClickListener(v -> confirm());
    }

    /** Checks what this type needs, then sends the change. */
    void confirm() {
        String name = getStringByUI(binding.etName);
        String phone = getStringByUI(binding.etPhone);
        String code = getStringByUI(binding.sms.etCode);
        String psw = getStringByUI(binding.etPsw);
        // The name change needs only a non-empty name, and it returns before any phone or password
        // check.
        if (mType == 1) {
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showShort("请输入用户名");
            } else {
                mViewModel.changeUserName(name);
            }
            return;
        }
        // Visibility takes the place of a type check here; for type 3 the disabled field holds the
        // saved phone, which must also match PHONE_REGEX.
        if (binding.etPhone.getVisibility() == View.VISIBLE) {
            if (!phone.matches(SystemConst.PHONE_REGEX)) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }
            // The SMS code must be exactly 4 characters long: 1234 passes, while 123 or 12345 stop
            // here.
            if (code.length() != 4) {
                ToastUtils.showShort("请输入短信验证码");
                return;
            }
        }
        if (binding.etPsw.getVisibility() == View.VISIBLE) {
            // A password needs at least 6 characters, and the second field must match it exactly.
            if (psw.length() < 6) {
                ToastUtils.showShort("密码至少6位");
                return;
            }
            if (!psw.equals(getStringByUI(binding.etPsw2))) {
                ToastUtils.showShort("两次输入的密码不一致");
                return;
            }
        }
        // Types 2 and 4 share one call, while type 3 sends the code without the phone.
        if (mType == 2 || mType == 4) {
            mViewModel.changePhone(phone, code);
        } else if (mType == 3) {
            mViewModel.changePassword(code, psw);
        } else if (mType == 5) {
            // Type 5 sends no code.
            mViewModel.changePassword(null, psw);
        } else {
            // The remaining type, 6, resets the password by phone and code without a login.
            mViewModel.resetPassword(phone, code, psw);
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected ActivityChangeAccountInfoBinding getViewBinding() {
        return ActivityChangeAccountInfoBinding.inflate(getLayoutInflater());
    }
}
