package com.zendetor.job.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.zendetor.job.R;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.ConfigBean;
import com.zendetor.job.bean.LoginBean;
import com.zendetor.job.databinding.ActivityWelcomeBinding;
import com.zendetor.job.ui.company.CompanyMainActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

@SuppressLint({"CheckResult", "SetTextI18n"})
public class WelcomeActivity extends BaseActivity<MainViewModel, ActivityWelcomeBinding> {

    // Holds only the splash timer, so disposing it cancels the delayed jump.
    CompositeDisposable mCompositeDisposable;

    // Stays null unless the config request succeeds; onCompleted uses that to pick an immediate
    // jump.
    ConfigBean mConfigBean;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setFullScren();
        showAgreePrivacy();
    }

    private void showAgreePrivacy() {
        // Once the user has agreed, the dialog is skipped and initPage runs directly.
        boolean hasAgreePrivacy = SystemConst.hasAgreePrivacyAgreement();
        if (!hasAgreePrivacy) {
            String agreement = "请你务必审慎阅读、充分理解《用户协议》和《隐私政策》，如你同意，请点击\"同意\"开始接受我们的服务";
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(agreement);
            // 用户协议
            ClickableSpan userAgreementSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebViewActivity.skipTo(WelcomeActivity.this, "https://jobs.example/account/agreement?from=shanyan", "用户协议", true);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.color_0078FF));
                }
            };
            // 隐私政策
            ClickableSpan privacyAgreementSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    WebViewActivity.skipTo(WelcomeActivity.this, "https://jobs.example/account/privacypolicy?from=shanyan", "隐私政策", true);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.color_0078FF));
                }
            };
            // The span ranges are fixed character offsets into the agreement text, so any change
            // to that text needs these indices changed to keep the links over the right words.
            stringBuilder.setSpan(userAgreementSpan, 13, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(privacyAgreementSpan, 20, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Back press and outside touches cannot close the dialog, so the user must choose
            // either to agree, which saves the flag and continues, or to exit, which finishes the
            // activity.
            ConfirmPopupView confirmPopupView = new XPopup.Builder(getContext()).dismissOnBackPressed(false).dismissOnTouchOutside(false).asConfirm("用户协议和隐私政策", stringBuilder, "退出", "同意", () -> {
                SPUtils.getInstance().put("privacy_agreement", true);
                initPage();
            }, () -> finish(), false);
            setConfirmPopupView(confirmPopupView);
            confirmPopupView.getTitleTextView().setTextSize(16f);
            TextView content = confirmPopupView.getContentTextView();
            // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setLineSpacing(8f, 1f);
            // The highlight is fully transparent, so tapping a link leaves no coloured background.
            content.setHighlightColor(Color.parseColor("#00FFFFFF"));
            confirmPopupView.show();
        } else {
            initPage();
        }
    }

    private void initPage() {
        mCompositeDisposable = new CompositeDisposable();
        // If nothing cancels it, the timer opens the home screen after one second on the main
        // thread.
        Disposable disposable = Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            //跳转到主页面
            skipMainPage();
        });
        mCompositeDisposable.add(disposable);

        // onError and onFailure do nothing; the decision is made in onCompleted, which falls back
        // to an immediate jump while mConfigBean is still null.
        mViewModel.getConfigLiveData().observe(this, configBeanResource -> configBeanResource.handler(new OnCallback<ConfigBean>() {
            @Override
            public void onSuccess(ConfigBean data) {
                mConfigBean = data;
                SystemConst.setConfig(mConfigBean);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                // With no config, or an empty start image, the timer is disposed first so
                // skipMainPage runs only once.
                if (mConfigBean == null) {
                    mCompositeDisposable.dispose();
                    skipMainPage();
                } else {
                    if (TextUtils.isEmpty(mConfigBean.getApp_start_image())) {
                        mCompositeDisposable.dispose();
                        skipMainPage();
                    } else {
                        // When a start image exists, the timer is left running, so the image is
                        // visible until it fires.
                        Glide.with(getContext()).load(mConfigBean.getApp_start_image())
.into(binding.ivWelcome);
                        binding.ivWelcome.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        }));
        mViewModel.getConfig();
        // The login log is sent at most once per day for a logged-in user, because the daily flag
        // is set before the call.
        if (isLogin()) {
            boolean isFirstDaily = SystemConst.isFirstDaily();
            if (isFirstDaily) {
                SystemConst.setFirstDaily();
                mViewModel.loginLog();
            }
        }
    }

    // Company accounts go to CompanyMainActivity; everyone else, including users who are not
    // logged in, goes to MainActivity. The splash is then finished in either case.
    final void skipMainPage() {
        LoginBean loginBean = SystemConst.getLoginBean();
        if (loginBean != null && loginBean.isCompanyAccount()) {
            skipIntent(CompanyMainActivity.class);
        } else {
            skipIntent(MainActivity.class);
        }
        finish();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected ActivityWelcomeBinding getViewBinding() {
        return ActivityWelcomeBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void loadData() {
    }

    // Clearing the disposables on destroy stops the pending timer from opening the home screen
    // after the splash is gone; it is null if the agreement dialog was never accepted.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.clear();
        }
    }

}
