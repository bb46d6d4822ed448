/*
 * Registers a personal or company account from a form with a name, an optional company name, a
 * phone, a picture code and an SMS code. initData reads the type and phone extras, sets the field
 * lengths and chains ViewModel observers for sending the SMS code: it checks the phone, verifies
 * the picture captcha, sends the SMS and then starts a countdown. Text watchers copy each input
 * field into a member string, and canClickRegister uses those strings to enable the register
 * button. After a successful registration the id, token and user data go into SystemConst, user
 * info is fetched and saved, a LoginEvent is posted, and the activity finishes with RESULT_OK.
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
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zendetor.job.R;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseBean;
import com.zendetor.job.base.Resource;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.AreaBean;
import com.zendetor.job.bean.CaptchaBean;
import com.zendetor.job.bean.ExistPhoneBean;
import com.zendetor.job.bean.LoginBean;
import com.zendetor.job.bean.LoginEvent;
import com.zendetor.job.bean.PicVerifyBean;
import com.zendetor.job.bean.RegisterBean;
import com.zendetor.job.bean.SmsCodeBean;
import com.zendetor.job.bean.UserInfoBean;
import com.zendetor.job.databinding.ActivityRegisterBinding;

import java.util.ArrayList;
import java.util.List;

public class RegisterActivity extends BaseActivity<MainViewModel, ActivityRegisterBinding> {


    /**
     * Maximum phone field length, applied as an InputFilter in initData.
     */
    private int mPhoneLength = 11;
    /**
     * Picture code length: it caps the field, is passed to getPicVerify, and canClickRegister
     * requires exactly this many characters.
     */
    int mPicLen = 4;
    /**
     * Caps the SMS code field; canClickRegister requires exactly this many characters.
     */
    private int mSmsLen = 4;
    /**
     * Pattern that both the send button and the register button test mPhone against.
     */
    private String mPhoneRegex = SystemConst.PHONE_REGEX;
    /**
     * Passed as the second argument of captcha once the phone check succeeds.
     */
    int mCodeType = 82;

    /**
     * Text watchers rewrite these strings after every edit of their fields; mPhone starts as the
     * phone extra.
     */
    private String mCompanyName = "";
    private String mUserName = "";
    String mPhone = "";
    String mPicVerify = "";
    String mPicCode;
    private String mSmsCode = "";
    /**
     * Extra keys and values read by initData; TYPE chooses between the personal and company
     * layouts and request paths.
     */
    public static final String TYPE = "type";
    public static final int TYPE_PERSON = 1;
    public static final int TYPE_COMPANY = 2;
    public static final String PHONE = "phone";
    /**
     * Request codes handled in onActivityResult.
     */
    public static final int REQUEST_LOGIN = 3;
    public static final int REQUEST_INFO = 4;

    /**
     * Any value other than TYPE_PERSON shows the company field and registers through
     * registerCompany.
     */
    int mType;

    private String mUserAgreement;
    private String mPrivacyPolicy;
    private static final String TAG = "RegisterActivity";


    /**
     * Starts this screen for a result, passing the account type and a phone number that prefills
     * the phone field.
     */
    public static void skipTo(BaseActivity context, int type, String phone, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putString(PHONE, phone);
        context.skipIntentForResult(RegisterActivity.class, bundle, requestCode);
    }


    @Override
    protected void loadData() {

    }

    @Override
    protected ActivityRegisterBinding getViewBinding() {
        return ActivityRegisterBinding.inflate(getLayoutInflater());
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // The agreement text is built before the extras check, so it shows even when no extras
        // were passed.
        setAgreement();

        // The observers and the first picture-code request are set up only when extras were
        // passed.
        if (bundle != null) {
            mType = bundle.getInt(TYPE);
            mPhone = bundle.getString(PHONE);
            binding.etPhone.setText(mPhone);
            if (mType == TYPE_PERSON) {
                binding.titelRegister.tvTitle.setText("注册个人帐号");
                binding.titelRegister.tvTitle2.setText("请填写注册信息");
                binding.etCompany.setVisibility(View.GONE);
            } else {
                binding.titelRegister.tvTitle.setText("注册企业帐号");
                binding.titelRegister.tvTitle2.setText("请填写注册信息");
                binding.etCompany.setVisibility(View.VISIBLE);
            }

            // Length filters cap what can be typed, and they match the exact lengths
            // canClickRegister checks for the picture and SMS codes.
            binding.etPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPhoneLength)});
            binding.etPicVerify.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mPicLen)});
            binding.msgVerify.etCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mSmsLen)});

            // Glide loads each new picture captcha into the image view from the captcha value.
            mViewModel.getPicVerifyLiveData().observe(this, picVerifyBeanResource ->
                    picVerifyBeanResource.handler(new OnCallback<PicVerifyBean>() {

                        @Override
                        public void onSuccess(PicVerifyBean data) {

                            Glide.with(RegisterActivity.this).load(data.getCaptcha()).into(binding.ivPicVerify);
                        }
                    }));

            // Step two of the send chain: once the phone check succeeds, the captcha is verified.
            // mPicVerify mirrors etPicVerify, so both arguments carry the typed picture code.
            mViewModel.getExistPhoneLiveData().observe(this, existPhoneBeanResource ->
                    existPhoneBeanResource.handler(new OnCallback<ExistPhoneBean>() {

                        @Override
                        public void onSuccess(ExistPhoneBean data) {
                            mViewModel.captcha(1, mCodeType, mPhone, mPicVerify, binding.etPicVerify.getText().toString(), "");
                        }

                    }));

            // Step three: a verified captcha triggers the SMS send with the same phone and picture
            // code.
            mViewModel.getCaptchaLiveData().observe(this, captchaBeanResource ->
                    captchaBeanResource.handler(new OnCallback<CaptchaBean>() {


                        @Override
                        public void onSuccess(CaptchaBean data) {
                            mViewModel.sendSmsCode(mPhone, mPicVerify, binding.etPicVerify.getText().toString(), "");
                        }

                    }));
            // Step four: a sent SMS disables the send button and starts the ViewModel countdown
            // that drives the button label below.
            mViewModel.getSmsCodeLiveData().observe(this, new Observer<Resource<SmsCodeBean>>() {

                @Override
                public void onChanged(Resource<SmsCodeBean> smsCodeRsp) {

                    smsCodeRsp.handler(new OnCallback<SmsCodeBean>() {


                        @Override
                        public void onSuccess(SmsCodeBean data) {
                            binding.msgVerify.tvSend.setEnabled(false);
                            mViewModel.countDown();

                        }

                        @Override
                        public void onFailed(BaseBean<SmsCodeBean> data) {
                            super.onFailed(data);
                            // A failure with code 408 requests a new picture code of the same
                            // length.
                            if (data.getCode() == 408) {
                                mViewModel.getPicVerify(mPicLen);
                            }
                        }
                    });
                }
            });

            // Each countdown tick relabels the send button with the remaining count. When the
            // countdown completes, the button is enabled again and its label is restored.
            mViewModel.getCountDownLivaData().observe(this, countDownBean -> {
                if (countDownBean.isCompleted()) {
                    binding.msgVerify.tvSend.setEnabled(true);
                    binding.msgVerify.tvSend.setText("获取验证码");
                } else {
                    binding.msgVerify.tvSend.setText(countDownBean.getMsg() + "s后重试");
                }
            });

            // Personal registration stores the returned id, token and username plus the typed
            // phone, and marks the privacy agreement accepted. It also clears the stored area ids
            // and then fetches user info, whose observer finishes the screen.
            mViewModel.getRegisterLiveData().observe(this, registerBeanResource -> {

                registerBeanResource.handler(new OnCallback<RegisterBean>() {
                    @Override
                    public void onSuccess(RegisterBean data) {
                        SystemConst.setLocalSubareaIds(null);
                        SystemConst.setUserId(String.valueOf(data.getId()));
                        SystemConst.setToken(data.getToken());
                        SystemConst.setUserName(data.getUsername());
                        SystemConst.setPhone(mPhone);
                        SystemConst.setAgreePrivacyAgreement(true);
                        mViewModel.getUserInfo();
                    }
                });

            });
            // Company registration stores the same session values but leaves the stored area ids
            // unchanged before it fetches user info.
            mViewModel.getRegisterCompanyLiveData().observe(this, registerBeanResource -> {

                registerBeanResource.handler(new OnCallback<RegisterBean>() {
                    @Override
                    public void onSuccess(RegisterBean data) {

                        SystemConst.setUserId(String.valueOf(data.getId()));
                        SystemConst.setToken(data.getToken());
                        SystemConst.setUserName(data.getUsername());
                        SystemConst.setPhone(mPhone);
                        SystemConst.setAgreePrivacyAgreement(true);
                        mViewModel.getUserInfo();
                    }
                });

            });

            // Completes registration. The user info is saved in the ViewModel, and the labels and
            // preferred-city district ids are stored when they are present.
            mViewModel.getUserInfoLiveData().observe(this, userInfoBeanResource -> userInfoBeanResource.handler(new OnCallback<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean data) {
                    mViewModel.setUserInfo(data);
                    // 保存标签
                    if (data != null && data.getDetail() != null && data.getDetail().getLabels() != null) {
                        SystemConst.setScreenKeyWords(data.getDetail().getLabels());
                    }
                    // 保存地区
                    if (data != null && data.getDetail() != null && data.getDetail().getPreferredCity() != null) {
                        // District ids are collected in city order with null entries skipped, then
                        // stored as a JSON array; cities with districts 12 and 34 store [12,34].
                        List<Integer> ids = new ArrayList<>();
                        for (AreaBean aera : data.getDetail().getPreferredCity()) {
                            if (aera != null) {
                                ids.add(aera.getDistrict());
                            }
                        }
                        SystemConst.setLocalSubareaIds(GsonUtils.toJson(ids));
                    }


                    // The login record and LoginEvent complete the session, as a login does.
                    LoginBean login = GsonUtils.fromJson(GsonUtils.toJson(data), LoginBean.class);
                    // The user info reaches LoginBean through a Gson round trip, so only fields
                    // whose JSON names match carry over. Its type sets the company flag.
                    SystemConst.setIsCompany(login.getType());
                    SystemConst.setLoginBean(login);
                    LiveEventBus.get(LoginEvent.class).post(new LoginEvent());
                    // RESULT_OK tells the caller that registration and login both completed.
                    setResult(RESULT_OK);
                    finish();

                }

                @Override
                public void onFailed(BaseBean<UserInfoBean> data) {
                    super.onFailed(data);
                    // If the user info fetch fails, the session values stored at registration are
                    // cleared again.
                    SystemConst.setLocalSubareaIds("");
                    SystemConst.setUserId("");
                    SystemConst.setToken("");
                    SystemConst.setUserName("");
                    SystemConst.setPhone("");
                }
            }));
            // 获取图片验证
            mViewModel.getPicVerify(mPicLen);
        }

    }


    /**
     * REQUEST_LOGIN passes RESULT_OK up only when the child screen succeeded, while REQUEST_INFO
     * closes this screen with RESULT_OK whatever the child returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
        if (requestCode == REQUEST_INFO) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void setListener() {
        binding.titelRegister.title.ivLeft.setOnClickListener(v -> finish());

        binding.tvMsgNo.setOnClickListener(v -> skipIntent(KefuActivity.class));

        // Tapping the image requests a new picture code.
        binding.ivPicVerify.setOnClickListener(v -> mViewModel.getPicVerify(mPicLen));

        // Step one of the send chain: the keyboard is hidden, an empty or malformed phone stops
        // here with a toast, and otherwise the phone check starts.
        binding.msgVerify.tvSend.setOnClickListener(v -> {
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

        // Registration needs the agreement checkbox to be checked and a phone that matches the
        // pattern; canClickRegister gates the other fields through the button's enabled state.
        binding.btRegister.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(v);
            if (!binding.cbAgreement.isChecked()) {
                ToastUtils.showShort("请勾选我已阅读并同意《用户协议》和《隐私政策》");
                return;
            }
            if (!mPhone.matches(mPhoneRegex)) {
                ToastUtils.showShort("请输入正确的手机号");
                return;
            }

            // The personal call passes mType, and the company call passes the company name
            // instead.
            if (mType == TYPE_PERSON) {
                mViewModel.register(mUserName, mPhone, mSmsCode, mType);
            } else {
                mViewModel.registerCompany(mUserName, mCompanyName, mPhone, mSmsCode);
            }
        });


        // Each watcher copies its field into the matching member after the edit and recomputes
        // whether the register button is enabled.
        binding.etCompany.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mCompanyName = getStringByUI(binding.etCompany);
                binding.btRegister.setEnabled(canClickRegister(mType));
            }
        });

        binding.etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mUserName = getStringByUI(binding.etName);
                binding.btRegister.setEnabled(canClickRegister(mType));
            }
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
                mPhone = getStringByUI(binding.etPhone);
                binding.btRegister.setEnabled(canClickRegister(mType));
            }
        });

        binding.etPicVerify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPicVerify = getStringByUI(binding.etPicVerify);
                binding.btRegister.setEnabled(canClickRegister(mType));
            }
        });

        binding.msgVerify.etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mSmsCode = getStringByUI(binding.msgVerify.etCode);
                binding.btRegister.setEnabled(canClickRegister(mType));
            }
        });

    }

    /**
     * Enables the register button only when every required field is filled. The picture code must
     * be exactly mPicLen characters and the SMS code exactly mSmsLen. The company name is checked only
     * for TYPE_COMPANY.
     */
    public boolean canClickRegister(int type) {
        if (type == TYPE_COMPANY && TextUtils.isEmpty(mCompanyName)) {
            return false;
        }
        if (TextUtils.isEmpty(mUserName)) {
            return false;
        }
        if (TextUtils.isEmpty(mPhone)) {
            return false;
        }
        if (TextUtils.isEmpty(mPicVerify)) {
            return false;
        }
        // With mPicLen 4, a three-character code such as abc returns false here even though it is
        // not empty.
        if (mPicVerify.length() != mPicLen) {
            return false;
        }
        if (TextUtils.isEmpty(mSmsCode)) {
            return false;
        }
        if (mSmsCode.length() != mSmsLen) {
            return false;
        }

        return true;
    }


    /**
     * Builds the agreement line with two clickable ranges, each opening its agreement page in
     * WebViewActivity.
     */
    public void setAgreement() {
        String agreement = "注册即代表阅读并同意《用户协议》和《隐私政策》";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(agreement);

        ClickableSpan userAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.skipTo(RegisterActivity.this,
                        "https://portal.example/seekwap/account/agreement?from=shanyan",
                        "用户协议", true);
            }

            // The links are drawn in the app's blue color with no underline.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.color_0078FF));
            }
        };

        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.skipTo(RegisterActivity.this,
                        "https://portal.example/seekwap/account/privacypolicy?from=shanyan",
                        "隐私政策", true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.color_0078FF));
            }
        };

        // Ranges cover 《用户协议》 and 《隐私政策》 in the text above
        stringBuilder.setSpan(userAgreement, 10, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(privacyPolicy, 17, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the fully transparent
        // highlight hides the tap highlight.
        binding.tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        binding.tvAgreement.setHighlightColor(Color.parseColor("#00FFFFFF"));
        binding.tvAgreement.setText(stringBuilder);

    }


}
