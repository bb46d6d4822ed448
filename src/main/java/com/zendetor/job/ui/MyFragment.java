/*
 * Shows the "my" tab for either a job-seeker account or a company account, inside one RecyclerView
 * whose header, footer and rows are swapped by account type. onResume, successful returns from
 * launched screens and cache clearing call loadData, which takes the person path (getResume) or
 * the company path (getMyCompany) and leaves the results to LiveData observers registered in
 * initData. Those observers chain further requests: a resume result triggers a user-info fetch
 * that may open one of three prompt dialogs, and a company result triggers company info and then
 * company rights. Fields such as mResumeBean, mCompanyBean and mCompanyInfoBean carry results
 * between observers and click handlers, so several handlers do nothing or fall back until the
 * matching callback has run.
 */
package com.zendetor.job.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.MySettingBinder;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.CheckShowBean;
import com.zendetor.job.bean.CompanyBean;
import com.zendetor.job.bean.CompanyInfoBean;
import com.zendetor.job.bean.CompanyRightsBean;
import com.zendetor.job.bean.InnerJumpBean;
import com.zendetor.job.bean.MySettingBean;
import com.zendetor.job.bean.ResumeBean;
import com.zendetor.job.bean.UserInfoBean;
import com.zendetor.job.databinding.DialogPicBinding;
import com.zendetor.job.databinding.FooterPersonMyBinding;
import com.zendetor.job.databinding.FragmentMyBinding;
import com.zendetor.job.databinding.HeaderCompanyMyBinding;
import com.zendetor.job.databinding.HeaderPersonMyBinding;
import com.zendetor.job.ui.company.CompanyInfoActivity;
import com.zendetor.job.ui.company.CompanyMainActivity;
import com.zendetor.job.ui.company.CompanyMoneyManageActivity;
import com.zendetor.job.ui.company.CompanyPositionReleaseActivity;
import com.zendetor.job.ui.company.CompanyReceiveInterviewActivity;
import com.zendetor.job.ui.company.CompanyReceiveResumeActivity;
import com.zendetor.job.ui.company.CompanyViewStarResumeActivity;
import com.zendetor.job.ui.company.VipRightsActivity;
import com.zendetor.job.utils.CacheUtils;
import com.zendetor.job.utils.CallPhoneUtils;
import com.zendetor.job.utils.DensityUtil;
import com.zendetor.job.utils.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * binding, mViewModel and isFirst are not declared here and come from BaseFragment; this class
 * overrides its getViewBinding, initData, setListener and loadData.
 */
public class MyFragment extends BaseFragment<MainViewModel, FragmentMyBinding> {
    private static final String TAG = "MyFragment";
    /**
     * Row lists for the two account types, filled by initView and handed to mBinderAdapter by the
     * resume or company callback. The person list's last entry is the job-status row, whose value
     * the resume callback overwrites, so its position matters.
     */
    List<MySettingBean> mPersonSettingBeans;
    List<MySettingBean> mCompanySettingBeans;
    /**
     * One adapter serves both account types; each load replaces its header, footer and list rather
     * than creating a new adapter.
     */
    BinderAdapter mBinderAdapter;
    /**
     * Header and footer bindings are inflated once in initData and reused on every load; the
     * footer binding is shared by the person and company layouts.
     */
    HeaderPersonMyBinding mHeaderPersonMyBinding;
    FooterPersonMyBinding mFooterPersonMyBinding;
    HeaderCompanyMyBinding mHeaderCompanyMyBinding;
    /**
     * Latest resume from the resume callback; stays null on the company path and before the first
     * result, and both the user-info check and the refresh button test it for null.
     */
    ResumeBean mResumeBean;
    /**
     * Set by the company callback before it requests company info, so the rights callback and the
     * VIP button can read is_vip; it is null until that callback has run.
     */
    CompanyBean mCompanyBean;
    /**
     * Filled by the company-info callback; the share row and the service entries read it and skip
     * or fall back while it is null.
     */
    CompanyInfoBean mCompanyInfoBean;
    /**
     * mBindPhoneDialog holds the bind-phone prompt, and mPromptDialog holds whichever of the
     * password or resume-completeness prompts was shown last.
     */
    AlertDialog mBindPhoneDialog;
    AlertDialog mPromptDialog;
    /**
     * Request codes passed when starting screens for result; onActivityResult matches each one and
     * reloads the tab when that screen returns RESULT_OK.
     */
    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_ACCOUNT_SETTING = 2;
    public static final int REQUEST_BASIC = 3;
    public static final int REQUEST_RESUME = 4;
    public static final int REQUEST_DELIVERY = 5;
    public static final int REQUEST_ACCOUNT = 6;
    public static final int REQUEST_STARING = 7;
    public static final int REQUEST_CHANGE = 8;
    public static final int REQUEST_COMPANY_INFO = 9;
    public static final int REQUEST_COMPANY_VIP = 10;
    /**
     * Argument the release-position menu passes to companyAuthenticationCenter; the result arrives
     * through the authentication-center observer.
     */
    public static final String TYPE_CREATE_INFO = "createInfo";

    @Override
    protected FragmentMyBinding getViewBinding() {
        return FragmentMyBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Rows are MySettingBean items drawn by MySettingBinder; the click listener later casts
        // adapter items back to MySettingBean.
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(MySettingBean.class, new MySettingBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mBinderAdapter);
        // The three bindings are inflated detached here and are attached only when a resume or
        // company callback sets them as adapter header and footer.
        mHeaderPersonMyBinding = HeaderPersonMyBinding.inflate(getLayoutInflater());
        mFooterPersonMyBinding = FooterPersonMyBinding.inflate(getLayoutInflater());
        mHeaderCompanyMyBinding = HeaderCompanyMyBinding.inflate(getLayoutInflater());
        mPersonSettingBeans = new ArrayList<>();
        mCompanySettingBeans = new ArrayList<>();
        // initView must run after the two lists and three bindings above exist, since it clears
        // and fills them.
        initView();
        // A successful resume refresh fetches user info again, so its callback reruns the prompt
        // checks, and then shows a success toast.
        mViewModel.getRefreshResumeLiveData().observe(this,resource -> {
            resource.handler(new OnCallback() {
                @Override
                public void onSuccess(Object data) {
                    mViewModel.getUserInfo();
                    showSuccessToast("刷新成功");
                }
            });
        });
        // Password prompt: shown only when the check result's isShow is true; nothing happens
        // otherwise.
        mViewModel.getCheckPswShowLiveData().observe(this,checkShowBeanResource -> {
            checkShowBeanResource.handler(new OnCallback<CheckShowBean>() {
                @Override
                public void onSuccess(CheckShowBean data) {
                    if (data.isShow()){
                        DialogPicBinding binding = DialogPicBinding.inflate(getLayoutInflater());
                        Glide.with(getContext()).load(R.drawable.set_psw).into(binding.ivDialogPic);
                        binding.tvDialogContent.setText("您的账号尚未设置密码");
                        binding.tvDialogTips.setVisibility(View.VISIBLE);
                        binding.tvDialogTips.setText("请前往设置登录密码");
                        binding.btDialog.setText("立即设置");
                        binding.btDialog.setOnClickListener(view -> {
                            // Opens the account-info screen for result with REQUEST_ACCOUNT, so a
                            // successful return reloads the tab, then closes this prompt.
                            ChangeAccountInfoActivity.skipTo(MyFragment.this,5, MyFragment.REQUEST_ACCOUNT);
                            mPromptDialog.dismiss();
                        });
                        binding.ivDialogClose.setOnClickListener(view -> mPromptDialog.dismiss());
                        if (mPromptDialog != null) mPromptDialog.dismiss();
                        mPromptDialog = new AlertDialog.Builder(getContext()).setView(binding.getRoot()).create();
                        // Transparent window background so only the inflated layout's own shape
                        // and image are visible around the content.
                        mPromptDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        mPromptDialog.show();
                    }
                }
            });
        });
        // The resume-completeness prompt reuses the mPromptDialog field; a new prompt closes the one
        // before it.
        mViewModel.getCheckCompleteShowLiveData().observe(this,checkShowBeanResource -> {
            checkShowBeanResource.handler(new OnCallback<CheckShowBean>() {
                @Override
                public void onSuccess(CheckShowBean data) {
                    if (data.isShow()){
                        DialogPicBinding binding = DialogPicBinding.inflate(getLayoutInflater());
                        // Same dialog layout as the password prompt, with a different picture,
                        // text and target screen.
                        Glide.with(getContext()).load(R.drawable.resume_complete).into(binding.ivDialogPic);
                        binding.tvDialogContent.setText("好工作 从好简历开始");
                        binding.tvDialogTips.setVisibility(View.VISIBLE);
                        binding.tvDialogTips.setText("完善的简历将有助于您的岗位匹配\n是否前往完善");
                        binding.btDialog.setText("立即完善");
                        binding.btDialog.setOnClickListener(view -> {
                            // Uses REQUEST_RESUME, so a successful return from the resume screen
                            // reloads the tab.
                            MyResumeActivity.skipTo(MyFragment.this,REQUEST_RESUME);
                            mPromptDialog.dismiss();
                        });
                        binding.ivDialogClose.setOnClickListener(view -> mPromptDialog.dismiss());
                        if (mPromptDialog != null) mPromptDialog.dismiss();
                        mPromptDialog = new AlertDialog.Builder(getContext()).setView(binding.getRoot()).create();
                        mPromptDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        mPromptDialog.show();
                    }
                }
            });
        });
        // User-info result: saves phone and username into SystemConst, then shows at most one
        // prompt, checked in order of missing phone, default or invalid password, and low resume
        // score. For example, with a phone set, both password flags false, a person account and
        // score 0.5, only the completeness check runs; with score 0.7 nothing is shown.
        mViewModel.getUserInfoLiveData().observe(this,userInfoBeanResource -> {
            userInfoBeanResource.handler(new OnCallback<UserInfoBean>() {
                @Override
                public void onSuccess(UserInfoBean data) {
                    SystemConst.setPhone(data.getPhone());
                    SystemConst.setUserName(data.getUsername());
                    // An empty or null phone wins over the other checks, so a user with no phone
                    // and a default password sees only the bind-phone prompt.
                    if (TextUtils.isEmpty(data.getPhone())){
                        DialogPicBinding binding = DialogPicBinding.inflate(getLayoutInflater());
                        Glide.with(getContext()).load(R.drawable.bindphone).into(binding.ivDialogPic);
                        binding.tvDialogContent.setText("您的账号尚未绑定手机号");
                        binding.tvDialogTips.setVisibility(View.VISIBLE);
                        binding.tvDialogTips.setText("请绑定手机号");
                        binding.btDialog.setText("立即绑定");
                        binding.btDialog.setOnClickListener(view -> {
                                // Opens the account-info screen with REQUEST_ACCOUNT, so a
                                // successful binding reloads the tab and refetches user info.
                                ChangeAccountInfoActivity.skipTo(MyFragment.this,4, MyFragment.REQUEST_ACCOUNT);
                                mBindPhoneDialog.dismiss();
                        });
                        binding.ivDialogClose.setOnClickListener(view -> mBindPhoneDialog.dismiss());
                        mBindPhoneDialog = new AlertDialog.Builder(getContext()).setView(binding.getRoot()).create();
                        mBindPhoneDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        mBindPhoneDialog.show();
                    }else if (data.isDefault_pwd() || data.isInvalid_pwd()){
                        mViewModel.checkPswShow(); // 检测初始密码
                    }else if (isPersonAccount() && mResumeBean != null && mResumeBean.getScore() <= 0.6) {
                        mViewModel.checkCompleteShow(); // 检测简历完成度
                    } ;

                }
            });
        });
        // Resume result: fills the person header, the job-status row and the cache size, then
        // installs the person header, footer and list into the adapter.
        mViewModel.getResumeLiveData().observe(this,resumeBeanResource -> {
            resumeBeanResource.handler(new OnCallback<ResumeBean>() {
                @Override
                public void onSuccess(ResumeBean data) {
                    // The field is set before getUserInfo so that the user-info callback's score
                    // check reads this resume and not an older one.
                    mResumeBean = data;
                    mViewModel.getUserInfo();
                    // Avatar is loaded circle-cropped and its URL is also stored in SystemConst
                    // for use outside this fragment.
                    Glide.with(getContext()).load(data.getUser_photo().getUrl()).apply(new RequestOptions().circleCrop()).into(mHeaderPersonMyBinding.ivMyAvatar);
                    SystemConst.setAvatar(data.getUser_photo().getUrl());
                    // Gender 0 hides the icon; any other value shows it, enabled only for 1, so
                    // the enabled state is what tells the two drawn genders apart.
                    if (data.getGender() == 0){
                        mHeaderPersonMyBinding.ivMyGender.setVisibility(View.GONE);
                    }else {
                        mHeaderPersonMyBinding.ivMyGender.setVisibility(View.VISIBLE);
                        mHeaderPersonMyBinding.ivMyGender.setEnabled(data.getGender() == 1);
                    }
                    mHeaderPersonMyBinding.tvMyName.setText(data.getName());
                    // The cast truncates, so 0.756 shows "75%" and 0.999 shows "99%"; the tip
                    // below uses the raw value, so it stays visible for anything under 1,
                    // including 0.999.
                    int percent = (int) (data.getComplete_percent() * 100);
                    mHeaderPersonMyBinding.tvResumePercent.setText("简历完整度" + percent + "%");
                    mHeaderPersonMyBinding.tvResumeTips.setVisibility(data.getComplete_percent() < 1 ? View.VISIBLE : View.GONE);
                    mHeaderPersonMyBinding.deliver.tvNum.setText(String.valueOf(data.getApplyNum()));
                    mHeaderPersonMyBinding.communicate.tvNum.setText(String.valueOf(data.getImNum()));
                    mHeaderPersonMyBinding.invite.tvNum.setText(String.valueOf(data.getInterviewNum()));
                    mHeaderPersonMyBinding.collect.tvNum.setText(String.valueOf(data.getCollectNum()));
                    // Targets the last person row, which initView adds as the job-status row;
                    // reordering those adds would put this value on a different row.
                    mPersonSettingBeans.get(mPersonSettingBeans.size()-1).setValue(data.getJob_instant_value());
                    // Cache size is recomputed on every load; if reading it throws, the stack
                    // trace is printed and the previous text stays.
                    try {
                        mFooterPersonMyBinding.clearCache.tvSettingValue.setText(CacheUtils.getTotalCacheSize(getContext()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Replaces whatever header, footer and list the adapter held, including the
                    // company ones from an earlier load.
                    mBinderAdapter.setHeaderView(mHeaderPersonMyBinding.getRoot());
                    mBinderAdapter.setFooterView(mFooterPersonMyBinding.getRoot());
                    mBinderAdapter.setList(mPersonSettingBeans);
                }
            });
        });
        // Company result: stores the company, requests company info and user info, fills the
        // company header from the name, logo, auth state and VIP flag, then installs the company
        // header and list.
        mViewModel.getMyCompanyLiveData().observe(this,companyBeanResource -> {
            companyBeanResource.handler(new OnCallback<CompanyBean>() {
                @Override
                public void onSuccess(CompanyBean data) {
                    // Stored in SystemConst and in mCompanyBean before chaining, since the rights
                    // callback that follows reads mCompanyBean.is_vip.
                    SystemConst.setCompanyBean(data);
                    mCompanyBean = data;
                    mViewModel.getCompanyInfo();
                    mViewModel.getUserInfo();
                    mHeaderCompanyMyBinding.tvHearderCompanyMyName.setText(data.getName());
                    // With no logo object, the bundled default company drawable is loaded instead
                    // of a URL.
                    Glide.with(getContext()).load(data.getLogo()!=null?data.getLogo().getUrl():R.drawable.avatat_default_company).into(mHeaderCompanyMyBinding.ivHearderCompanyMyAvatar);
                    // Auth 0 and 3 both show the "under review" label; 2 shows "not passed" with
                    // the reviewer's opinion; 1 shows the real-name label plus a service or VIP
                    // label. Any other value leaves the header views as they were.
                    switch (data.getAuth()){
                        case 0://审核中
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.tvLabelCheck.setText("审核中");
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelCheck.setVisibility(View.VISIBLE);
                            mHeaderCompanyMyBinding.cslHeaderCompanyMyAuthOption.setVisibility(View.GONE);
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelVerify.setVisibility(View.GONE);
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelService.setVisibility(View.GONE);
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelRealName.setVisibility(View.GONE);
                            break;
                        case 2://未通过
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.tvLabelCheck.setText("未通过");
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelCheck.setVisibility(View.VISIBLE);
                            mHeaderCompanyMyBinding.tvHearderCompanyMyAuthOption.setText(data.getAuth_opinion());
                            mHeaderCompanyMyBinding.cslHeaderCompanyMyAuthOption.setVisibility(View.VISIBLE);
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelVerify.setVisibility(View.GONE);
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelService.setVisibility(View.GONE);
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelRealName.setVisibility(View.GONE);
                            break;
                        case 1://审核成功
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelCheck.setVisibility(View.GONE);
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelRealName.setVisibility(View.VISIBLE);
                            mHeaderCompanyMyBinding.cslHeaderCompanyMyAuthOption.setVisibility(View.GONE);
                            // Service status is checked before VIP, so a company with is_service 1
                            // that is also VIP shows only the service label.
                            if (data.getIs_service() == 1){
                                mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelVerify.setVisibility(View.GONE);
                                mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelService.setVisibility(View.VISIBLE);
                            }else if (data.isIs_vip()) {
                                mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelVerify.setVisibility(View.VISIBLE);
                                mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelService.setVisibility(View.GONE);
                            }else {
                                mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelVerify.setVisibility(View.GONE);
                                mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelService.setVisibility(View.GONE);
                            }
                            break;
                        case 3:
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.tvLabelCheck.setText("审核中");
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelCheck.setVisibility(View.VISIBLE);
                            mHeaderCompanyMyBinding.cslHeaderCompanyMyAuthOption.setVisibility(View.GONE);
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelVerify.setVisibility(View.GONE);
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelService.setVisibility(View.GONE);
                            mHeaderCompanyMyBinding.labelHeaderCompanyMy.cslLabelRealName.setVisibility(View.GONE);
                            break;
                    }
                    // Non-VIP texts are set here; for VIP companies the same three views are
                    // filled later by the rights callback with the plan name and expiry.
                    if (!data.isIs_vip()){
                        mHeaderCompanyMyBinding.tvHearderCompanyMyVip.setText("开通会员");
                        mHeaderCompanyMyBinding.tvHearderCompanyMyVipTips.setText("成为VIP企业招人更快！");
                        mHeaderCompanyMyBinding.tvHearderCompanyMyVipDetail.setText("立即开通");
                    }
                    // Same cache-size refresh as on the person path, since the footer binding is
                    // shared.
                    try {
                        mFooterPersonMyBinding.clearCache.tvSettingValue.setText(CacheUtils.getTotalCacheSize(getContext()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mBinderAdapter.setHeaderView(mHeaderCompanyMyBinding.getRoot());
                    mBinderAdapter.setFooterView(mFooterPersonMyBinding.getRoot());
                    mBinderAdapter.setList(mCompanySettingBeans);
                }
            });
        });
        // Company-info result: stores the info for the service and share entries, then requests
        // company rights, the last link of the company chain.
        mViewModel.getCompanyInfoLiveData().observe(this,companyInfoBeanResource -> {
            companyInfoBeanResource.handler(new OnCallback<CompanyInfoBean>() {
                @Override
                public void onSuccess(CompanyInfoBean data) {
                    mCompanyInfoBean = data;
                    mViewModel.getCompanyRights();
                    // The unread-resume badge shows the count only when positive, e.g. 3 shows
                    // "3", while 0 or a negative value hides it.
                    if (data.getNot_view_resumes()>0){
                        mHeaderCompanyMyBinding.receiveHearderCompanyMy.tvCompanyMyMenuNum.setText(String.valueOf(data.getNot_view_resumes()));
                        mHeaderCompanyMyBinding.receiveHearderCompanyMy.tvCompanyMyMenuNum.setVisibility(View.VISIBLE);
                    }else mHeaderCompanyMyBinding.receiveHearderCompanyMy.tvCompanyMyMenuNum.setVisibility(View.GONE);
                }
            });
        });

        // Rights result: writes the four counters into the company header and, for VIP companies
        // only, replaces the plan, tip and button texts that the company callback left.
        mViewModel.getCompanyRightsLiveData().observe(this,companyRightsBeanResource -> {
            companyRightsBeanResource.handler(new OnCallback<CompanyRightsBean>() {
                @Override
                public void onSuccess(CompanyRightsBean data) {
                    mHeaderCompanyMyBinding.eBalanceHeaderCompanyMy.tvNum.setText(String.valueOf(data.getE_money()));
                    mHeaderCompanyMyBinding.resumePackageHeaderCompanyMy.tvNum.setText(String.valueOf(data.getView_resumes()));
                    mHeaderCompanyMyBinding.smsHeaderCompanyMy.tvNum.setText(String.valueOf(data.getSms_count()));
                    mHeaderCompanyMyBinding.fireHeaderCompanyMy.tvNum.setText(String.valueOf(data.getFair_ticket()));
                    // mCompanyBean is set by the company callback before this chain starts, so
                    // here it holds the company these rights belong to.
                    if (mCompanyBean.isIs_vip()){
                        mHeaderCompanyMyBinding.tvHearderCompanyMyVip.setText(data.getMeal_name());
                        mHeaderCompanyMyBinding.tvHearderCompanyMyVipTips.setText("到期时间："+data.getVip_expired_at());
                        mHeaderCompanyMyBinding.tvHearderCompanyMyVipDetail.setText("我的权益");
                    }
                }
            });
        });
        // Authentication-center result for the release menu: success opens the position-release
        // screen with no position and -1.
        mViewModel.getCompanyAuthenticationCenterLiveData().observe(this,resource -> {
            resource.handler(new OnCallback() {
                @Override
                public void onSuccess(Object data) {
                    CompanyPositionReleaseActivity.skipTo(MyFragment.this,null,-1);
                }
                @Override
                public void onFailure(String code, String msg) {
                    // Code "400" offers a call to the configured service number; "800302" shows
                    // the message and still opens the release screen on confirm; every other code
                    // goes to the default failure handling.
                    if (code.equals("400")) {
                        DialogUtils.INSTANCE.showMessage(getContext(),"提示",msg, "联系客服","取消",()->{
                            CallPhoneUtils.callDict(getActivity(),SystemConst.getConfig().getKefu_mobile());
                        });
                    }else if (code.equals("800302")) {
                        DialogUtils.INSTANCE.showMessage(getContext(),"提示",msg,()->{
                            CompanyPositionReleaseActivity.skipTo(MyFragment.this,null,-1);
                        });
                    }
                    else super.onFailure(code,msg);
                }
            });
        });
    }

    @Override
    public void onResume() {
        // Clears the inherited isFirst flag before super.onResume runs, and then reloads on every
        // resume.
        isFirst = false;
        super.onResume();
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ten branches, one per request code, each calling loadData; a code with no branch causes
        // no reload here.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns don't reload, since onResume already does.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK){
            loadData();
        }
        if (requestCode == REQUEST_ACCOUNT_SETTING && resultCode == Activity.RESULT_OK){
            loadData();
        }
        if (requestCode == REQUEST_BASIC && resultCode == Activity.RESULT_OK){
            loadData();
        }
        if (requestCode == REQUEST_RESUME && resultCode == Activity.RESULT_OK){
            loadData();
        }
        if (requestCode == REQUEST_DELIVERY && resultCode == Activity.RESULT_OK){
            loadData();
        }
        if (requestCode == REQUEST_ACCOUNT && resultCode == Activity.RESULT_OK){
            loadData();
        }
        if (requestCode == REQUEST_STARING && resultCode == Activity.RESULT_OK){
            loadData();
        }
        if (requestCode == REQUEST_CHANGE && resultCode == Activity.RESULT_OK){
            loadData();
        }
        if (requestCode == REQUEST_COMPANY_INFO && resultCode == Activity.RESULT_OK){
            loadData();
        }
        if (requestCode == REQUEST_COMPANY_VIP && resultCode == Activity.RESULT_OK){
            loadData();
        }
    }

    @Override
    protected void setListener() {
        // Registers listeners on the header and footer bindings and on mBinderAdapter, so it needs
        // initData to have created them; before that these fields are null.
        binding.unlogin.btLogin.setOnClickListener(v -> {
            LoginActivity.skipTo(MyFragment.this,"",REQUEST_LOGIN);
        });
        mHeaderPersonMyBinding.cslMyZhaoren.setOnClickListener(view -> {
            ChangeAccountActivity.skipTo(MyFragment.this,REQUEST_CHANGE);
        });
        mHeaderPersonMyBinding.cslResume.setOnClickListener(v -> {
            MyResumeActivity.skipTo(MyFragment.this,REQUEST_RESUME);
        });
        mHeaderPersonMyBinding.deliver.cslMenu.setOnClickListener(v -> {
            ResumeDeliveryListActivity.skipTo(MyFragment.this,REQUEST_DELIVERY);
        });
        mHeaderPersonMyBinding.communicate.cslMenu.setOnClickListener(v -> {
            // The chat counter switches screens by posting an InnerJumpBean route on LiveEventBus
            // rather than starting an activity.
            LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/personMsg"));
        });
        mHeaderPersonMyBinding.invite.cslMenu.setOnClickListener(v -> {
            ReceiveInterviewActivity.skipTo(MyFragment.this);
        });
        mHeaderPersonMyBinding.collect.cslMenu.setOnClickListener(v -> {
            StaringJobsActivity.skipTo(MyFragment.this,REQUEST_STARING);
        });
        // Resume refresh: ignored while no resume has loaded. Score 0 offers to create a resume,
        // scores up to 0.6 offer to complete it, and above that the resume is refreshed by id;
        // e.g. 0.5 opens the completion prompt, 0.8 sends the refresh.
        mHeaderPersonMyBinding.resumeRefresh.cslMenu.setOnClickListener(v -> {
            if (mResumeBean != null){
                if (mResumeBean.getScore() == 0){
                    ConfirmPopupView confirmPopupView = new XPopup.Builder(getContext()).dismissOnTouchOutside(false).borderRadius(DensityUtil.dp2px(getContext(),8))
                            .asConfirm("温馨提示", "简历尚未创建，请去创建", "取消", "去创建", () -> {
                                BasicPersonInfoActivity.skipTo(this,1,REQUEST_RESUME);
                            }, null, false);
                    setConfirmPopupView(confirmPopupView);
                    confirmPopupView.show();
                }else if (mResumeBean.getScore() <= 0.6){
                    ConfirmPopupView confirmPopupView = new XPopup.Builder(getContext()).dismissOnTouchOutside(false).borderRadius(DensityUtil.dp2px(getContext(),8))
                            .asConfirm("温馨提示", "简历尚未完善，请继续填写", "取消", "去填写", () -> {
                                MyResumeActivity.skipTo(this,REQUEST_RESUME);
                            }, null, false);
                    setConfirmPopupView(confirmPopupView);
                    confirmPopupView.show();
                }else {
                    mViewModel.refreshResume(mResumeBean.getId());
                }
            }
        });
        mHeaderPersonMyBinding.resumeComplete.cslMenu.setOnClickListener(v -> {
            MyResumeActivity.skipTo(MyFragment.this,REQUEST_RESUME);
        });
        // Rows are matched by their display name, so a label changed in initView must also be
        // changed in the matching case here, or clicking that row does nothing.
        mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {
            MySettingBean item = (MySettingBean) adapter.getItem(position);
            switch (item.getName()){
                case "求职状态":
                    // REQUEST_BASIC is passed twice, as the screen's first argument and as the
                    // request code used by onActivityResult.
                    BasicPersonInfoActivity.skipTo(MyFragment.this,REQUEST_BASIC,REQUEST_BASIC);
                    break;
                case "浏览记录":
                    BrowsingRecordsActivity.skipTo(this);
                    break;
                case "屏蔽企业":
                    ShieldCompanyActivity.skipTo(this);
                    break;
                case "联系客服":
                    // mCompanyInfoBean is set only by the company-info callback; until then the
                    // general service screen opens.
                    if (mCompanyInfoBean != null && mCompanyInfoBean.getAdminCard() != null)
                        KefuActivity.skipTo(this,"专属顾问",mCompanyInfoBean.getAdminCard().getName(),mCompanyInfoBean.getAdminCard().getPhone(),mCompanyInfoBean.getAdminCard().getWx_qrcode_image().getUrl(),"");
                    else skipIntent(KefuActivity.class);
                    break;
                case "公司信息":
                    CompanyInfoActivity.skipTo(MyFragment.this,REQUEST_COMPANY_INFO);
                    break;
                case "分享主页":
                    // Does nothing until the company-info callback has set mCompanyInfoBean.
                    if (mCompanyInfoBean != null) CompanyDetailActivity.Companion.skipTo(getContext(),mCompanyInfoBean.getCompany_id());
                    break;
                case "面试邀请":
                    CompanyReceiveInterviewActivity.skipTo(this);
                    break;
                case "财务管理":
                    // Started with REQUEST_COMPANY_INFO, so a successful return reloads the tab
                    // through that branch.
                    CompanyMoneyManageActivity.skipTo(this,REQUEST_COMPANY_INFO);
                    break;
            }
        });
        mFooterPersonMyBinding.accountSetting.cslMenu.setOnClickListener(v -> {
            AccountSettingActivity.skipTo(MyFragment.this,REQUEST_ACCOUNT_SETTING);
        });
        // Asks before clearing; on confirm the cache is cleared and loadData runs, and the next
        // resume or company callback writes the new cache size into the footer.
        mFooterPersonMyBinding.clearCache.cslMenu.setOnClickListener(view -> {
            ConfirmPopupView confirmPopupView = new XPopup.Builder(getContext()).dismissOnTouchOutside(false).borderRadius(DensityUtil.dp2px(getContext(),8))
                    .asConfirm("温馨提示", "是否清除缓存", "取消", "确定", () -> {
                        CacheUtils.clearAllCache(getContext());
                        loadData();
                    }, null, false);
            setConfirmPopupView(confirmPopupView);
            confirmPopupView.show();
        });
        mFooterPersonMyBinding.aboutUs.cslMenu.setOnClickListener(view -> {
            skipIntent(AboutUsActivity.class);
        });

        mHeaderCompanyMyBinding.ivHearderCompanyMyHome.setOnClickListener(view -> {
            MainActivity.skipTo(this,"/");
        });
        // Same choice as the customer-service row: the company's own adviser card once company
        // info has loaded, otherwise the general service screen.
        mHeaderCompanyMyBinding.cslHearderCompanyMyKefu.setOnClickListener(view -> {
            if (mCompanyInfoBean != null && mCompanyInfoBean.getAdminCard() != null)
                KefuActivity.skipTo(this,"专属顾问",mCompanyInfoBean.getAdminCard().getName(),mCompanyInfoBean.getAdminCard().getPhone(),mCompanyInfoBean.getAdminCard().getWx_qrcode_image().getUrl(),"");
            else skipIntent(KefuActivity.class);
        });
        mHeaderCompanyMyBinding.cslHearderCompanyMyJob.setOnClickListener(view -> {
            ChangeAccountActivity.skipTo(MyFragment.this,REQUEST_CHANGE);
        });
        // Reads mCompanyBean directly, so it depends on the company callback having run; VIP
        // companies open their rights screen, others get a prompt to phone the configured service
        // number.
        mHeaderCompanyMyBinding.tvHearderCompanyMyVipDetail.setOnClickListener(view -> {
            if (mCompanyBean.isIs_vip()){
                VipRightsActivity.skipTo(this,REQUEST_COMPANY_VIP);
            }else{
                ConfirmPopupView confirmPopupView = new XPopup.Builder(getContext()).dismissOnTouchOutside(false).borderRadius(DensityUtil.dp2px(getContext(),8))
                        .asConfirm("提示", "如需购买，请联系客服"+SystemConst.getConfig().getKefu_mobile(), "取消", "拨打电话", () -> {
                            CallPhoneUtils.callDict(getActivity(),SystemConst.getConfig().getKefu_mobile());
                        }, null, false);
                setConfirmPopupView(confirmPopupView);
                confirmPopupView.show();
            }
        });
        mHeaderCompanyMyBinding.releseHearderCompanyMy.csl.setOnClickListener(view -> {
            // Goes through the authentication-center request first; the observer above decides
            // whether the release screen opens.
            mViewModel.companyAuthenticationCenter(TYPE_CREATE_INFO);
        });
        // Posts two route events in order, the position route first and then the specific
        // sub-route; the top and stop menus below follow the same pattern.
        mHeaderCompanyMyBinding.hireingHearderCompanyMy.csl.setOnClickListener(view -> {
            LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/companyPosition"));
            LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/companyJobRelease"));
        });
        mHeaderCompanyMyBinding.topHearderCompanyMy.csl.setOnClickListener(view -> {
            LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/companyPosition"));
            LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/companyJobTop"));
        });
        mHeaderCompanyMyBinding.stopHearderCompanyMy.csl.setOnClickListener(view -> {
            LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/companyPosition"));
            LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/companyJobStop"));
        });
        mHeaderCompanyMyBinding.resumeHearderCompanyMy.csl.setOnClickListener(view -> {
            LiveEventBus.get(InnerJumpBean.class).post(new InnerJumpBean("/companyResume"));
        });
        mHeaderCompanyMyBinding.receiveHearderCompanyMy.csl.setOnClickListener(view -> {
            skipIntent(CompanyReceiveResumeActivity.class);
        });
        mHeaderCompanyMyBinding.viewHearderCompanyMy.csl.setOnClickListener(view -> {
            CompanyViewStarResumeActivity.skipTo(this,CompanyViewStarResumeActivity.TYPE_VIEW);
        });
        mHeaderCompanyMyBinding.starHearderCompanyMy.csl.setOnClickListener(view -> {
            CompanyViewStarResumeActivity.skipTo(this,CompanyViewStarResumeActivity.TYPE_STAR);
        });
    }

    @Override
    protected void loadData() {
        // Not logged in shows the login panel and hides the list; logged in hides the panel and
        // branches on account type.
        if (isLogin()){
            binding.unlogin.cslUnlogin.setVisibility(View.GONE);
            if (isCompanyAccount()){
                toCompanyMy();
            }else{
                toPersonMy();
            }
        }
        else {
            binding.unlogin.cslUnlogin.setVisibility(View.VISIBLE);
            binding.rl.setVisibility(View.GONE);
        }
    }

    /**
     * In MainActivity a company account is sent to CompanyMainActivity at the "/companyMine"
     * route; only when hosted in CompanyMainActivity does the list show and the company load
     * start. Any other host does neither.
     */
    public void toCompanyMy(){
        String className = getActivity().getClass().getName();
        if (className.equals(MainActivity.class.getName())) CompanyMainActivity.skipTo(this,"/companyMine");
        if (className.equals(CompanyMainActivity.class.getName())) {
            binding.rl.setVisibility(View.VISIBLE);
            mViewModel.getMyCompany();
        }
    }

    /**
     * Shows the list and requests the resume; the header and rows appear once the resume callback
     * installs them.
     */
    public void toPersonMy(){
        binding.rl.setVisibility(View.VISIBLE);
        mViewModel.getResume();
    }

    /**
     * Sets the fixed labels and icons of both headers and the footer, and rebuilds both row lists;
     * each list is cleared first so a repeat call does not duplicate rows.
     */
    public void initView(){
        mPersonSettingBeans.clear();
        mHeaderPersonMyBinding.deliver.tvName.setText("已投递");
        mHeaderPersonMyBinding.communicate.tvName.setText("沟通过");
        mHeaderPersonMyBinding.invite.tvName.setText("面试邀请");
        mHeaderPersonMyBinding.collect.tvName.setText("收藏");
        mHeaderPersonMyBinding.resumeRefresh.tvServiceTitle.setText("刷新简历");
        mHeaderPersonMyBinding.resumeRefresh.tvServiceTips.setText("提升简历活跃");
        Glide.with(this).load(R.drawable.my_resume_refresh).into(mHeaderPersonMyBinding.resumeRefresh.ivService);
        mHeaderPersonMyBinding.resumeComplete.tvServiceTitle.setText("完善简历");
        mHeaderPersonMyBinding.resumeComplete.tvServiceTips.setText("提高竞争力");
        Glide.with(this).load(R.drawable.my_resume).into(mHeaderPersonMyBinding.resumeComplete.ivService);
        // Three person rows in this order; the third, job status, must stay last because the
        // resume callback writes into the last row.
        mPersonSettingBeans.add(new MySettingBean(R.drawable.my_browse,"浏览记录"));
        mPersonSettingBeans.add(new MySettingBean(R.drawable.my_pingbi,"屏蔽企业"));
        mPersonSettingBeans.add(new MySettingBean(R.drawable.my_resume_state,"求职状态"));
        Glide.with(this).load(R.drawable.my_setting).into(mFooterPersonMyBinding.accountSetting.ivSetting);
        mFooterPersonMyBinding.accountSetting.tvSettingName.setText("帐号设置");
        Glide.with(this).load(R.drawable.my_clear).into(mFooterPersonMyBinding.clearCache.ivSetting);
        mFooterPersonMyBinding.clearCache.tvSettingName.setText("清除缓存");
        Glide.with(this).load(R.drawable.my_resume_state).into(mFooterPersonMyBinding.aboutUs.ivSetting);
        mFooterPersonMyBinding.aboutUs.tvSettingName.setText("关于");


        mCompanySettingBeans.clear();
        // The balance label is built from SystemConst's configured text name, so it reflects that
        // value at the time initView runs.
        mHeaderCompanyMyBinding.eBalanceHeaderCompanyMy.tvName.setText("剩余"+ SystemConst.getEbTextName());
        mHeaderCompanyMyBinding.resumePackageHeaderCompanyMy.tvName.setText("简历夹");
        mHeaderCompanyMyBinding.smsHeaderCompanyMy.tvName.setText("面试短信");
        mHeaderCompanyMyBinding.fireHeaderCompanyMy.tvName.setText("招聘会券");
        Glide.with(this).load(R.drawable.company_my_relese).into(mHeaderCompanyMyBinding.releseHearderCompanyMy.ivCompanyMyMenu);
        mHeaderCompanyMyBinding.releseHearderCompanyMy.tvCompanyMyMenu.setText("发布职位");
        Glide.with(this).load(R.drawable.company_my_position_hiring).into(mHeaderCompanyMyBinding.hireingHearderCompanyMy.ivCompanyMyMenu);
        mHeaderCompanyMyBinding.hireingHearderCompanyMy.tvCompanyMyMenu.setText("招聘中职位");
        Glide.with(this).load(R.drawable.company_my_position_top).into(mHeaderCompanyMyBinding.topHearderCompanyMy.ivCompanyMyMenu);
        mHeaderCompanyMyBinding.topHearderCompanyMy.tvCompanyMyMenu.setText("置顶的职位");
        Glide.with(this).load(R.drawable.company_my_position_stop).into(mHeaderCompanyMyBinding.stopHearderCompanyMy.ivCompanyMyMenu);
        mHeaderCompanyMyBinding.stopHearderCompanyMy.tvCompanyMyMenu.setText("停止的职位");
        Glide.with(this).load(R.drawable.company_my_resume).into(mHeaderCompanyMyBinding.resumeHearderCompanyMy.ivCompanyMyMenu);
        mHeaderCompanyMyBinding.resumeHearderCompanyMy.tvCompanyMyMenu.setText("简历库");
        Glide.with(this).load(R.drawable.company_my_resume_receive).into(mHeaderCompanyMyBinding.receiveHearderCompanyMy.ivCompanyMyMenu);
        mHeaderCompanyMyBinding.receiveHearderCompanyMy.tvCompanyMyMenu.setText("收到的简历");
        Glide.with(this).load(R.drawable.company_my_resume_view).into(mHeaderCompanyMyBinding.viewHearderCompanyMy.ivCompanyMyMenu);
        mHeaderCompanyMyBinding.viewHearderCompanyMy.tvCompanyMyMenu.setText("查看的简历");
        Glide.with(this).load(R.drawable.company_my_resume_star).into(mHeaderCompanyMyBinding.starHearderCompanyMy.ivCompanyMyMenu);
        mHeaderCompanyMyBinding.starHearderCompanyMy.tvCompanyMyMenu.setText("收藏的简历");
        // Five company rows; the share row is the only one given a third argument, a subtitle, and
        // all five names have matching cases in the click switch.
        mCompanySettingBeans.add(new MySettingBean(R.drawable.company_my_share,"分享主页","提高曝光"));
        mCompanySettingBeans.add(new MySettingBean(R.drawable.company_my_invite,"面试邀请"));
        mCompanySettingBeans.add(new MySettingBean(R.drawable.company_my_company_info,"公司信息"));
        mCompanySettingBeans.add(new MySettingBean(R.drawable.company_my_wallet,"财务管理"));
        mCompanySettingBeans.add(new MySettingBean(R.drawable.company_my_kefu2,"联系客服"));
    }
}
