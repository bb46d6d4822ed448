/*
 * Runs a login screen that offers account/password login or phone plus picture captcha plus SMS
 * code login. The mode comes from the "loginType" extra, then from the cached SystemConst config,
 * then from a config request. Observers registered in initData chain the steps. A send tap checks
 * that the phone exists, then requests the SMS with the current captcha token, then starts a
 * countdown. A successful login stores the user in SystemConst, posts a LoginEvent and finishes
 * with RESULT_OK. Text watchers copy each input into a field that canClickLogin reads, and
 * isPhoneLogin and isChange decide which panel shows and whether the toggle appears.
 */
package com.zendetor.job.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zendetor.job.R;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.CaptchaBean;
import com.zendetor.job.bean.ConfigBean;
import com.zendetor.job.bean.CountDownBean;
import com.zendetor.job.bean.ExistPhoneBean;
import com.zendetor.job.bean.LoginBean;
import com.zendetor.job.bean.LoginEvent;
import com.zendetor.job.bean.PicVerifyBean;
import com.zendetor.job.bean.SmsSuccessBean;
import com.zendetor.job.databinding.ActivityLoginBinding;
import com.zendetor.job.utils.EncryptUtils;
import com.zendetor.job.utils.MyUtils;

public class LoginActivity extends BaseActivity<MainViewModel, ActivityLoginBinding> {
    /**
     * Request code used when opening ChooseAccountTypeActivity; onActivityResult closes this
     * screen with RESULT_OK when that screen returns RESULT_OK.
     */
    public static final int REQUEST_REGISTER = 1;
    /**
     * Request code for ChangeAccountInfoActivity; onActivityResult has no case for it, so that
     * screen's result changes nothing here.
     */
    public static final int REQUEST_RESET = 2;
    //0:读取配置  1:账号密码  2:手机验证码  3:账号密码(可切换)  4:手机验证码(可切换)
    int mLoginType;
    //手机号长度
    private int mPhoneLength = 11;
    //显示密码
    private boolean pswShow;
    //图形验证码标识
    String mPicCode;
    /**
     * Picture captcha length: sent to getPicVerify, used as the etPicverify length cap, and
     * canClickLogin requires exactly this many characters.
     */
    int mPicLen = 4;
    //短信验证码长度
    private int mSmsLen = 4;
    //是否可切换登录方式
    private boolean isChange;
    //当前是否为手机验证码登录
    private boolean isPhoneLogin;
    /**
     * Checked by both the send-code tap and the phone-login tap before any request is made.
     */
    private String mPhoneRegex = SystemConst.PHONE_REGEX;
    /**
     * Sent with getSmsCode; each picture captcha response overwrites it, so after the first
     * captcha the server's value replaces 81.
     */
    int mCodeType = 81;
    /**
     * These input mirrors start empty and are rewritten by the text watchers in setListener on
     * every edit.
     */
    String mPhone = "";
    String mPicVerify = "";
    private String mSmsCode = "";
    private String mAccount = "";
    private String mPsw = "";
    //用户协议
    private String mUserAgreement;
    //隐私政策
    private String mPrivacyPolicy;

    /**
     * Each skipTo overload starts this screen for a result, but returns without launching when
     * MyUtils.isFastClick() is false. The phone goes in the "phone" extra, which showPhoneLogin
     * reads to prefill the field.
     */
    public static void skipTo(BaseActivity baseActivity, String phone, int request) {
        if (!MyUtils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        baseActivity.skipIntentForResult(LoginActivity.class, bundle, request);
    }

    public static void skipTo(BaseFragment baseFragment, String phone, int request) {
        if (!MyUtils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        baseFragment.skipIntentForResult(LoginActivity.class, bundle, request);
    }

    /**
     * A loginType of 0 here makes initData fall back to the cached config and then to a config
     * request.
     */
    public static void skipTo(BaseFragment baseFragment, int loginType, int request) {
        if (!MyUtils.isFastClick()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("loginType", loginType);
        baseFragment.skipIntentForResult(LoginActivity.class, bundle, request);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // When the activity has no extras at all, neither initLogin nor getConfig runs, so no
        // panel is set up from here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Resolution order: a non-zero extra wins, then a non-zero cached config value, and
            // only if both are 0 is the config fetched and initLogin deferred to the observer
            // below.
            mLoginType = bundle.getInt("loginType", 0);
            if (mLoginType == 0) {
                mLoginType = SystemConst.getConfig().getLogin_type();
                if (mLoginType == 0) {
                    mViewModel.getConfig();
                } else {
                    initLogin();
                }
            } else {
                initLogin();
            }
        }


        // Observing after getConfig may already have been called still works, because LiveData
        // hands the latest value to a newly active observer.
        mViewModel.getConfigLiveData().observe(this, resource -> {
            resource.handler(new OnCallback<ConfigBean>() {
                @Override
                public void onSuccess(ConfigBean data) {
                    // The fetched config is also cached in SystemConst, so later openings can skip
                    // the request; a type outside 1–4 leaves initLogin's switch with no case to
                    // run.
                    mLoginType = data.getLogin_type();
                    SystemConst.setConfig(data);
                    initLogin();
                }
            });
        });

        mViewModel.getPicVerifyLiveData().observe(this, resource -> {
            resource.handler(new OnCallback<PicVerifyBean>() {
                @Override
                public void onSuccess(PicVerifyBean data) {
                    // Stores the captcha type and random token for the next getSmsCode. The image
                    // arrives as Base64 data that is decrypted with EncryptUtils.DEFAULT_SEC_KEY
                    // and decoded to a bitmap. On any exception the trace is printed and the
                    // previous image stays.
                    mCodeType = data.getCode_type();
                    mPicCode = data.getCode_rand();
                    try {
                        binding.ivPicverify.setImageBitmap(ImageUtils.bytes2Bitmap(EncryptUtils.decryptBase64Data(data.getCode(), EncryptUtils.DEFAULT_SEC_KEY.getBytes())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        });
        // Answer to the existence check started by the send button. A registered phone gets an SMS
        // request carrying the captcha token and the typed captcha. An unregistered one is sent to
        // registration with REQUEST_REGISTER.
        mViewModel.getExistPhoneLiveData().observe(this, resource -> {
            resource.handler(new OnCallback<ExistPhoneBean>() {
                @Override
                public void onSuccess(ExistPhoneBean data) {
                    if (data.isExist()) {
                        mViewModel.getSmsCode(mPhone, mCodeType, mPicCode, mPicVerify);
                    } else {
                        ToastUtils.showShort("未注册用户,请先注册");
                        //没有注册
                        ChooseAccountTypeActivity.skipTo(LoginActivity.this, mPhone, REQUEST_REGISTER);
                    }
                }
            });
        });

        // Captcha results are observed but the success callback does nothing with them.
        mViewModel.getCaptchaLiveData().observe(this, resource -> {
            resource.handler(new OnCallback<CaptchaBean>() {
                @Override
                public void onSuccess(CaptchaBean data) {
                }
            });
        });

        mViewModel.getSmsCodeLiveData().observe(this, resource -> {
            resource.handler(new OnCallback<SmsSuccessBean>() {
                @Override
                public void onSuccess(SmsSuccessBean data) {
                    // Only a successful send starts the countdown and clears the code field. The
                    // etCode watcher then empties mSmsCode, which disables the phone login button
                    // until a new code is typed.
                    if (data.isSuccess()) {
                        mViewModel.countDown();
                        binding.sms.etCode.setText("");
                    }
                }
            });
        });

        mViewModel.getCountDownLivaData().observe(this, new Observer<CountDownBean>() {
            @Override
            public void onChanged(CountDownBean countDownBean) {
                // The send button is disabled while the countdown runs.
                if (countDownBean.isCompleted()) {
                    // On completion the button is re-enabled with its original label; otherwise
                    // getMsg is shown followed by the seconds-retry suffix on each tick.
                    binding.sms.tvSend.setEnabled(true);
                    binding.sms.tvSend.setText("获取验证码");
                } else {
                    binding.sms.tvSend.setEnabled(false);
                    binding.sms.tvSend.setText(countDownBean.getMsg() + "s后重试");
                }
            }
        });


        //登录
        mViewModel.getLoginLiveData().observe(this, loginBeanResource -> {
            loginBeanResource.handler(new OnCallback<LoginBean>() {
                @Override
                public void onSuccess(LoginBean data) {
                    // Clears any stored subarea ids before saving the new user's id, token, name,
                    // avatar, phone, type and pid. Agreement consent is recorded as true because
                    // both login taps require the checkbox. The LoginEvent is posted before finish
                    // so that other listeners refresh.
                    SystemConst.setLocalSubareaIds(null);
                    SystemConst.setUserId(String.valueOf(data.getId()));
                    SystemConst.setToken(data.getToken());
                    SystemConst.setUserName(data.getUsername());
                    SystemConst.setAvatar(data.getAvatar());
                    SystemConst.setPhone(data.getPhone());
                    SystemConst.setIsCompany(data.getType());
                    SystemConst.setPid(data.getPid());
                    SystemConst.setLoginBean(data);
                    SystemConst.setAgreePrivacyAgreement(true);
                    LiveEventBus.get(LoginEvent.class).post(new LoginEvent());
                    setResult(RESULT_OK);
                    finish();
                }
            });
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A registration finished from here counts as logged in, so this screen also closes and
        // passes RESULT_OK to its own caller.
        switch (requestCode) {
            case REQUEST_REGISTER:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void setListener() {
        binding.titleLogin.title.ivLeft.setOnClickListener(v -> {
            finish();
        });
        binding.tvNoSms.setOnClickListener(v -> {
            skipIntent(KefuActivity.class);
        });
        binding.ivPicverify.setOnClickListener(v -> {
            mViewModel.getPicVerify(mPicLen);
        });
        binding.tvPswForget.setOnClickListener(v -> {
            // Opens the password-reset flow with mode 6; the REQUEST_RESET result is not handled
            // in onActivityResult.
            ChangeAccountInfoActivity.skipTo(LoginActivity.this, 6, REQUEST_RESET);
        });
        // Switches to the other panel and passes isChange along, so the toggle stays visible; the
        // toggle is only shown when isChange is true anyway.
        binding.tvChange.setOnClickListener(v -> {
            if (isPhoneLogin) {
                showPswLogin(isChange);
            } else {
                showPhoneLogin(isChange);
            }
        });
        // Flips between masked and plain password text and swaps the eye icon through Glide, then
        // puts the cursor back at the end of the typed password.
        binding.psw.ivPsw.setOnClickListener(v -> {
            if (pswShow) {
                Glide.with(this).load(R.drawable.psw_hide).into(binding.psw.ivPsw);
                binding.psw.etPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pswShow = false;
            } else {
                Glide.with(this).load(R.drawable.psw_show).into(binding.psw.ivPsw);
                binding.psw.etPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pswShow = true;
            }
            if (!TextUtils.isEmpty(mPsw)) {
                binding.psw.etPsw.setSelection(mPsw.length());
            }
        });

        binding.tvRegister.setOnClickListener(v -> {
            ChooseAccountTypeActivity.skipTo(LoginActivity.this, mPhone, REQUEST_REGISTER);
        });

        binding.ivWechat.setOnClickListener(v -> ToastUtils.showShort("即将到来"));

        // Validates only the phone here (non-empty, then the regex) and asks whether it is
        // registered; the SMS itself is requested by the existence observer, using whatever
        // captcha is typed at that moment.
        binding.sms.tvSend.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            if (TextUtils.isEmpty(mPhone)) {
                ToastUtils.showShort("请输入手机号");
                return;
            }
            if (!mPhone.matches(mPhoneRegex)) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }
            mViewModel.getExistPhone(mPhone);
        });


        // The button is only enabled once canClickLogin passes the length checks; the tap adds the
        // agreement check and the phone regex. The captcha is not sent with the login, only with
        // the SMS request.
        binding.btPhoneLogin.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            if (!binding.cbAgreement.isChecked()) {
                ToastUtils.showShort("请勾选我已阅读并同意《用户协议》和《隐私政策》");
                return;
            }
            if (!mPhone.matches(mPhoneRegex)) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }
            mViewModel.phoneLogin(mPhone, mSmsCode);
        });

        // Beyond the non-empty checks done by canClickLogin, account and password are sent without
        // any format check.
        binding.btPswLogin.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            if (!binding.cbAgreement.isChecked()) {
                ToastUtils.showShort("请勾选我已阅读并同意《用户协议》和《隐私政策》");
                return;
            }
            mViewModel.pswLogin(mAccount, mPsw);
        });

        binding.etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each phone-panel watcher re-reads its field and recomputes btPhoneLogin, so all
                // three inputs must be valid together before the button enables.
                mPhone = getStringByUI(binding.etPhone);

                binding.btPhoneLogin.setEnabled(canClickLogin(isPhoneLogin));

            }
        });

        binding.etPicverify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPicVerify = getStringByUI(binding.etPicverify);

                binding.btPhoneLogin.setEnabled(canClickLogin(isPhoneLogin));
            }
        });

        binding.sms.etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSmsCode = getStringByUI(binding.sms.etCode);

                binding.btPhoneLogin.setEnabled(canClickLogin(isPhoneLogin));
            }
        });

        binding.etAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // In the password panel isPhoneLogin is false, so canClickLogin checks only the
                // account and password here.
                mAccount = getStringByUI(binding.etAccount);

                binding.btPswLogin.setEnabled(canClickLogin(isPhoneLogin));
            }
        });

        binding.psw.etPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPsw = getStringByUI(binding.psw.etPsw);

                binding.btPswLogin.setEnabled(canClickLogin(isPhoneLogin));
            }
        });


    }

    @Override
    protected ActivityLoginBinding getViewBinding() {
        return ActivityLoginBinding.inflate(getLayoutInflater());
    }


    @Override
    protected void loadData() {

    }


    /**
     * setAgreement runs on every call, rebuilding the agreement text before the panel is chosen.
     * Types 1 and 3 show the password panel, and 2 and 4 the phone panel. Only 3 and 4 show the
     * toggle.
     */
    public void initLogin() {
        setAgreement();
        //1:账号密码  2:手机验证码  3:账号密码(可切换)  4:手机验证码(可切换)
        switch (mLoginType) {
            case 1:
                isChange = false;
                showPswLogin(isChange);
                break;
            case 2:
                isChange = false;
                showPhoneLogin(isChange);
                break;
            case 3:
                isChange = true;
                showPswLogin(isChange);
                break;
            case 4:
                isChange = true;
                showPhoneLogin(isChange);
                break;
        }
    }

    /**
     * Phone mode needs a non-empty phone, a captcha of exactly mPicLen characters and an SMS code
     * of exactly mSmsLen characters. Password mode needs a non-empty account and password. With
     * both lengths at 4, captcha "ab1c" and code "123" give false because 3 ≠ 4, and "1234" gives
     * true. The phone's length and format are not checked here; the regex runs on tap.
     */
    public boolean canClickLogin(boolean isPhoneLogin) {
        if (isPhoneLogin) {
            //phone
            //手机号是不是空
            if (TextUtils.isEmpty(mPhone)) {
                return false;
            } else {
                //图形验证码是不是空
                if (TextUtils.isEmpty(mPicVerify))
                    return false;
                else {
                    //图形验证码长度是不是正确
                    if (mPicVerify.length() != mPicLen) {
                        return false;
                    } else {
                        //短信验证码是不是空
                        if (TextUtils.isEmpty(mSmsCode)) {
                            return false;
                        } else {
                            //短信验证码长度是不是正确
                            if (mSmsCode.length() != mSmsLen) {
                                return false;
                            }
                        }
                    }
                }
            }
        } else {
            //psw
            //用户名是不是空
            if (TextUtils.isEmpty(mAccount)) {
                return false;
            } else {
                //密码是不是空
                if (TextUtils.isEmpty(mPsw)) {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Caps input to 11 phone digits and to 4 characters each for captcha and SMS, matching the
     * exact lengths that canClickLogin demands. Every call, including each toggle back, requests a
     * fresh captcha image.
     */
    public void showPhoneLogin(boolean change) {
        binding.titleLogin.tvTitle.setText("手机验证码登录");
        binding.titleLogin.tvTitle2.setText("请使用手机号验证码登录");
        binding.cslPhoneLogin.setVisibility(View.VISIBLE);

        binding.etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPhoneLength)});
        binding.etPicverify.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPicLen)});
        binding.sms.etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mSmsLen)});

        binding.cslPswLogin.setVisibility(View.GONE);
        binding.tvChange.setVisibility(change ? View.VISIBLE : View.GONE);

        mViewModel.getPicVerify(mPicLen);

        isPhoneLogin = true;

        binding.tvChange.setText("账号密码登录");

        // Prefills the phone from the "phone" extra unless one was typed. setText fires the etPhone
        // watcher, which re-reads mPhone from the field and refreshes the button.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && TextUtils.isEmpty(mPhone)) {
            mPhone = bundle.getString("phone");
            binding.etPhone.setText(mPhone);
        }
    }

    /**
     * Only swaps visibility, titles and the toggle label; the phone panel keeps its typed values
     * and its input filters.
     */
    public void showPswLogin(boolean change) {
        binding.titleLogin.tvTitle.setText("密码登录");
        binding.titleLogin.tvTitle2.setText("请使用账号密码登录");
        binding.cslPswLogin.setVisibility(View.VISIBLE);
        binding.cslPhoneLogin.setVisibility(View.GONE);

        binding.tvChange.setVisibility(change ? View.VISIBLE : View.GONE);

        isPhoneLogin = false;

        binding.tvChange.setText("手机验证码登录");
    }

    /**
     * Builds the consent line with two tappable, un-underlined blue links, each opening a
     * WebViewActivity page with its own title.
     */
    public void setAgreement() {
        String agreement = "我已阅读并同意《用户协议》和《隐私政策》";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(agreement);

        ClickableSpan userAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.skipTo(LoginActivity.this, "https://portal.example/account/agreement?from=shanyan", "用户协议", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去下划线
                ds.setColor(getResources().getColor(R.color.color_0078FF));
            }
        };

        ClickableSpan privacyAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.skipTo(LoginActivity.this, "https://portal.example/account/privacypolicy?from=shanyan", "隐私政策", true);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false); //去下划线
                ds.setColor(getResources().getColor(R.color.color_0078FF));
            }
        };

        // Offsets are character indexes into the agreement string: 7–13 covers 《用户协议》 and 14–20
        // covers 《隐私政策》, brackets included, so any change to the text must move these offsets.
        stringBuilder.setSpan(userAgreementSpan, 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(privacyAgreementSpan, 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());// 开始响应点击事件
        binding.tvAgreement.setHighlightColor(Color.parseColor("#00FFFFFF"));// 消除点击时的高亮背景
        binding.tvAgreement.setText(stringBuilder);
    }
}
