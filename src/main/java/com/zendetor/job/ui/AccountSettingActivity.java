/*
 * Shows the account settings screen. Rows for changing the username, phone or password open
 * ChangeAccountInfoActivity, each with its own numeric mode. If no phone is bound yet, a
 * bind-phone dialog appears instead. The hasBindPhone flag is set by a user-info LiveData observer
 * that loadData triggers through getUserInfo. The same flag decides, on each click, which path is
 * taken. Account deletion is stored as a pending timestamp in SystemConst and shown as a formatted
 * date. Logout clears local user state and restarts at MainActivity.
 */
package com.zendetor.job.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.zendetor.job.R;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.UserInfoBean;
import com.zendetor.job.databinding.ActivityAccountSettingBinding;
import com.zendetor.job.databinding.DialogPicBinding;
import com.zendetor.job.ui.company.ResumeLabelActivity;
import com.zendetor.job.utils.DensityUtil;
import com.zendetor.job.utils.DialogUtils;
import com.zendetor.job.utils.FormatDateUtils;
import com.zendetor.job.utils.IMUtils;

import java.util.Date;

public class AccountSettingActivity extends BaseActivity<MainViewModel, ActivityAccountSettingBinding> {
    public static final int REQUEST_CHANGE = 1;
    public static final int REQUEST_RESUME_LABEL = 2;

    /**
     * Starts false and is set only when the user info loads. Until then, all three change rows
     * open the bind-phone dialog.
     */
    boolean hasBindPhone;
    private AlertDialog mBindPhoneDialog;

    /**
     * Opens this screen from a fragment for a result. The fragment gets RESULT_OK back after a
     * successful change made here.
     */
    public static void skipTo(BaseFragment fragment, int requestCode) {
        fragment.skipIntentForResult(AccountSettingActivity.class, requestCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.title.tvTitle.setText("账号设置");
        binding.changeUserName.ivSetting.setVisibility(View.GONE);
        binding.changeUserName.tvSettingName.setText("修改用户名");
        binding.changePhone.ivSetting.setVisibility(View.GONE);
        binding.changePhone.tvSettingName.setText("修改手机号");
        binding.changePsw.ivSetting.setVisibility(View.GONE);
        binding.changePsw.tvSettingName.setText("修改密码");

        // Person accounts get a real-name row with a fixed "not verified" value. Other accounts
        // instead get the resume-label row made visible.
        if (isPersonAccount()) {
            binding.cardVerify.ivSetting.setVisibility(View.GONE);
            binding.cardVerify.tvSettingName.setText("实名认证");
            binding.cardVerify.tvSettingValue.setText("未认证");
        } else {
            binding.resumeLabel.ivSetting.setVisibility(View.GONE);
            binding.resumeLabel.tvSettingName.setText("简历标签设置");
            binding.resumeLabel.cslMenu.setVisibility(View.VISIBLE);
        }

        binding.zhaohu.ivSetting.setVisibility(View.GONE);
        binding.zhaohu.tvSettingName.setText("打招呼语设置");
        binding.wechatBind.ivSetting.setVisibility(View.GONE);
        binding.wechatBind.tvSettingName.setText("绑定微信");
        binding.wechatBind.cslMenu.setVisibility(View.GONE);
        binding.ivWechatTips.setVisibility(View.GONE);
        binding.tvWechatTips.setVisibility(View.GONE);
        binding.ivAccountSettingLine2.setVisibility(View.GONE);

        mViewModel.getUserInfoLiveData().observe(this, userInfoBeanResource ->
                userInfoBeanResource.handler(new OnCallback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean data) {
                        // A null or empty phone counts as unbound, so hasBindPhone becomes false.
                        hasBindPhone = !TextUtils.isEmpty(data.getPhone());
                        binding.wechatBind.tvSettingValue.setText("未绑定");
                    }
                }));

        // Only an explicit false hides the delete row. A null config value shows it, the same as
        // true.
        Boolean isCloseAccount = SystemConst.getConfig().getClose_account();
        if(isCloseAccount != null && !isCloseAccount){
            binding.userDelete.getRoot().setVisibility(View.GONE);
        }else {
            binding.userDelete.getRoot().setVisibility(View.VISIBLE);
            binding.userDelete.ivSetting.setVisibility(View.GONE);
            binding.userDelete.tvSettingName.setText("注销账户");
            // Restores any pending deletion date saved earlier, so the row shows it on every visit
            // until it is cancelled.
            setUserDeleteValue(SystemConst.getUserDeleteTime());
        }
        // Calling loadData here fills hasBindPhone as soon as the screen opens, because the
        // observer above is already registered.
        loadData();
    }

    @Override
    public void loadData() {
        mViewModel.getUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CHANGE with RESULT_OK is handled. The user info is refetched, and RESULT_OK
        // is passed on so the fragment that opened this screen can refresh as well.
        if (requestCode == REQUEST_CHANGE && RESULT_OK == resultCode) {
            loadData();
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        // Modes 1, 2 and 3 are change username, phone and password. Mode 4 is used only from the
        // bind-phone dialog.
        binding.changeUserName.cslMenu.setOnClickListener(view -> {
            if (hasBindPhone) {
                ChangeAccountInfoActivity.skipTo(this, 1, REQUEST_CHANGE);
            } else {
                showBindPhone();
            }
        });

        binding.changePhone.cslMenu.setOnClickListener(view -> {
            if (hasBindPhone) {
                ChangeAccountInfoActivity.skipTo(this, 2, REQUEST_CHANGE);
            } else {
                showBindPhone();
            }
        });

        binding.changePsw.cslMenu.setOnClickListener(view -> {
            if (hasBindPhone) {
                ChangeAccountInfoActivity.skipTo(this, 3, REQUEST_CHANGE);
            } else {
                showBindPhone();
            }
        });
        binding.resumeLabel.cslMenu.setOnClickListener(view -> {
            ResumeLabelActivity.skipTo(this, REQUEST_RESUME_LABEL);
        });
        binding.zhaohu.cslMenu.setOnClickListener(view -> GreetPhraseActivity.skipTo(this));

        binding.userDelete.getRoot().setOnClickListener(v -> userDelete());

        binding.btLogout.setOnClickListener(v -> {
            //退出登录
            XPopup.setPrimaryColor(getResources().getColor(R.color.color_E84C3D));
            // The popup's primary color is set to red for the exit button. It is put back to
            // colorAccent in both the confirm and the cancel callbacks, so other popups keep the
            // normal color.
            ConfirmPopupView confirmPopupView =
                    new XPopup.Builder(getContext())
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .borderRadius(DensityUtil.dp2px(getContext(), 8.0F))
                            .asConfirm("提示", "是否退出登录", "取消", "退出", () -> {
                                XPopup.setPrimaryColor(getResources().getColor(R.color.colorAccent));
                                // On confirm, local user data is cleared, the privacy-agreement
                                // flag is kept true and IM is logged out. Only after that are all
                                // activities finished and MainActivity opened as the new start
                                // screen.
                                clearUserInfo();
                                SystemConst.setAgreePrivacyAgreement(true);
                                IMUtils.logOut(null);
                                ActivityUtils.finishAllActivities();
                                skipIntent(MainActivity.class);
                            }, () -> XPopup.setPrimaryColor(getResources().getColor(R.color.colorAccent)), false);
            setConfirmPopupView(confirmPopupView);
            confirmPopupView.show();
        });
    }

    public void showBindPhone() {
        // This local binding hides the activity's binding field, so the code below refers to the
        // dialog layout.
        DialogPicBinding binding = DialogPicBinding.inflate(getLayoutInflater());
        Glide.with(this).load(R.drawable.bindphone).into(binding.ivDialogPic);
        binding.tvDialogContent.setText("您的账号尚未绑定手机号");
        binding.btDialog.setText("立即绑定");
        // The listener reads mBindPhoneDialog only when clicked. It is assigned below before show,
        // so the field is set by then.
        binding.btDialog.setOnClickListener(v -> {
            ChangeAccountInfoActivity.skipTo(this, 4, REQUEST_CHANGE);
            mBindPhoneDialog.dismiss();
        });
        binding.ivDialogClose.setOnClickListener(v -> {
            mBindPhoneDialog.dismiss();
        });

        mBindPhoneDialog = new AlertDialog.Builder(getContext())
                .setView(binding.getRoot())
                .create();
        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog frame behind it.
        mBindPhoneDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mBindPhoneDialog.show();
    }

    private void userDelete() {
        // A positive stored time means a deletion is pending, so the row offers to cancel it.
        // Cancelling stores -1, which setUserDeleteValue treats as none.
        if (SystemConst.getUserDeleteTime() > 0) {
            DialogUtils.INSTANCE.showMessage(this, "取消账户注销", "您确定要取消账户注销吗？", () -> {
                long cancelTime = -1;
                SystemConst.setUserDeleteTime(cancelTime);
                setUserDeleteValue(cancelTime);
                ToastUtils.showShort("取消账户注销");
            });
        } else {
            DialogUtils.INSTANCE.showMessage(this, "注销账户", "您确定要注销账户吗？", () -> {
                // The grace period is 7 * 24 * 3600 * 1000 = 604,800,000 ms, which still fits in
                // an int before it is added to the long current time.
                long time = System.currentTimeMillis() + 7 * 24 * 3600 * 1000;
                SystemConst.setUserDeleteTime(time);
                ToastUtils.showShort("7天之后，您的账号将会被注销。");
                setUserDeleteValue(time);
            });
        }
    }

    /**
     * A positive time shows the scheduled deletion as "yyyy-MM-dd HH:mm". Zero or negative values,
     * such as the -1 stored on cancel, hide the value text.
     */
    private void setUserDeleteValue(long time) {
        if (time > 0) {
            binding.userDelete.tvSettingValue.setVisibility(View.VISIBLE);
            Date date = new Date();
            date.setTime(time);
            String format = FormatDateUtils.formatDate(date, "yyyy-MM-dd HH:mm");
            binding.userDelete.tvSettingValue.setText("您的账户将在 " + format + " 被删除");
        } else {
            binding.userDelete.tvSettingValue.setVisibility(View.GONE);
        }
    }

    @Override
    protected ActivityAccountSettingBinding getViewBinding() {
        return ActivityAccountSettingBinding.inflate(getLayoutInflater());
    }
}
