/*
 * Shows a report form for one job, with a header holding the job and company names, a list of
 * eight fixed reasons the user toggles, and a footer with a description field and a submit button.
 * initData fetches the current user's info. Without a phone it sends the user to login, and
 * otherwise it keeps the name and phone for the report. Submitting joins the selected reasons,
 * requires a description and a known phone, and calls report; when the report succeeds a toast is
 * shown and the screen finishes.
 */
package com.zendetor.job.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ReportBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.Resource;
import com.zendetor.job.bean.CodeValueBean;
import com.zendetor.job.bean.ReportBean;
import com.zendetor.job.bean.UserInfoBean;
import com.zendetor.job.databinding.ActivityReportBinding;
import com.zendetor.job.databinding.FooterReportBinding;
import com.zendetor.job.databinding.HeaderReportBinding;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity<MainViewModel, ActivityReportBinding> {

    private HeaderReportBinding mHeaderReportBinding;
    FooterReportBinding mFooterReportBinding;
    private String mJobName;
    private BinderAdapter mBinderAdapter;
    private List<CodeValueBean> mValueBeans;
    private int mJobId;
    private int mCompanyId;
    String mName;
    String mPhone;
    private String mCompanyName;

    /**
     * Starts this screen with the job and company names for the header and the ids sent with the
     * report.
     */
    public static void skipTo(BaseActivity context, String jobName, int jobId, String companyName,
                              int companyId) {
        Bundle bundle = new Bundle();
        bundle.putString("jobName", jobName);

        bundle.putInt("jobId", jobId);
        bundle.putString("companyName", companyName);
        bundle.putInt("companyId", companyId);
        context.skipIntent(ReportActivity.class, bundle);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected ActivityReportBinding getViewBinding() {
        return ActivityReportBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mJobName = bundle.getString("jobName");
            mCompanyName = bundle.getString("companyName");
            mJobId = bundle.getInt("jobId");
            mCompanyId = bundle.getInt("companyId");
            binding.titleReport.tvTitle.setText("举报信息");
            mHeaderReportBinding = HeaderReportBinding.inflate(getLayoutInflater());
            mFooterReportBinding = FooterReportBinding.inflate(getLayoutInflater());

            mHeaderReportBinding.tvHeaderReportJob.setText(mJobName);
            mHeaderReportBinding.tvHeaderReportCompany.setText(mCompanyName);

            // The header and footer are attached to the adapter, so they scroll together with the
            // reason rows.
            mBinderAdapter = new BinderAdapter();
            mBinderAdapter.addItemBinder(CodeValueBean.class, new ReportBinder());
            binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
            binding.rl.setAdapter(mBinderAdapter);
            mBinderAdapter.setHeaderView(mHeaderReportBinding.getRoot());
            mBinderAdapter.setFooterView(mFooterReportBinding.getRoot());

            // The reasons have empty codes, and only their display values are joined into the
            // report.
            mValueBeans = new ArrayList<>();
            mValueBeans.add(new CodeValueBean("", "薪资福利虚假"));
            mValueBeans.add(new CodeValueBean("", "招聘职位虚假"));
            mValueBeans.add(new CodeValueBean("", "企业信息虚假"));
            mValueBeans.add(new CodeValueBean("", "非招聘信息"));
            mValueBeans.add(new CodeValueBean("", "涉黄/非法/欺诈"));
            mValueBeans.add(new CodeValueBean("", "变相收费"));
            mValueBeans.add(new CodeValueBean("", "侵犯隐私"));
            mValueBeans.add(new CodeValueBean("", "其他"));
            mBinderAdapter.setList(mValueBeans);

            mViewModel.getUserInfoLiveData().observe(this, userInfoBeanResource -> {
                userInfoBeanResource.handler(new OnCallback<UserInfoBean>() {
                    @Override
                    public void onSuccess(UserInfoBean data) {
                        mViewModel.setUserInfo(data);

                        // A missing user or an empty phone counts as not logged in, and login
                        // opens from the top activity when it is a BaseActivity.
                        if (data == null || TextUtils.isEmpty(data.getPhone())) {
                            ToastUtils.showShort("当前未登录，操作返回登录页");

                            BaseActivity context = ActivityUtils.getTopActivity() instanceof BaseActivity ?
                                    (BaseActivity) ActivityUtils.getTopActivity() : null;
                            if (context != null) {
                                LoginActivity.skipTo(context, "", -1);


                            }
                        } else {
                            // The name and phone are kept for the report request.
                            mName = data.getUsername();
                            mPhone = data.getPhone();

                        }

                    }

                });
            });

            // 举报
            mViewModel.getReportLiveData().observe(this, new Observer<Resource<ReportBean>>() {
                @Override
                public void onChanged(Resource<ReportBean> reportBeanResource) {
                    reportBeanResource.handler(new OnCallback<ReportBean>() {

                        @Override
                        public void onSuccess(ReportBean data) {
                            ToastUtils.showShort("举报成功");
                            finish();
                        }
                    });
                }
            });
            // The first user info request runs after both observers are registered.
            mViewModel.getUserInfo();
        }
    }

    @Override
    protected void setListener() {
        binding.titleReport.ivLeft.setOnClickListener(view -> finish());
        // Tapping a reason flips its selected flag and resets the list so that the row redraws.
        mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {
            CodeValueBean codeValueBean = mValueBeans.get(position);
            codeValueBean.setSelect(!codeValueBean.isSelect());
            mBinderAdapter.setList(mValueBeans);
        });

        // While the description can scroll up or down, the parent is asked not to intercept
        // touches, so the text scrolls instead of the list; ACTION_UP releases this. Returning
        // false leaves the event to the field itself.
        mFooterReportBinding.etFooterReportDesc.setOnTouchListener((view, motionEvent) -> {
            if (mFooterReportBinding.etFooterReportDesc.canScrollVertically(1)
                    || mFooterReportBinding.etFooterReportDesc.canScrollVertically(-1)) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });

        // Selected reasons are joined in list order with 、, so choosing values A and C gives A、C.
        mFooterReportBinding.btFooterReport.setOnClickListener(view -> {
            String reportCause = "";
            for (CodeValueBean valueBean : mValueBeans) {
                if (valueBean.isSelect()) {
                    if (TextUtils.isEmpty(reportCause)) {
                        reportCause = valueBean.getValue();
                    } else {
                        reportCause += "、" + valueBean.getValue();
                    }
                }
            }
            if (TextUtils.isEmpty(reportCause)) {
                ToastUtils.showShort("请选择举报原因");
                return;
            }
            String reportDesc = getStringByUI(mFooterReportBinding.etFooterReportDesc);
            if (TextUtils.isEmpty(reportDesc)) {
                ToastUtils.showShort("请输入举报说明");
                return;
            }
            // Without the reporter's info yet, it is asked for again first.
            if (TextUtils.isEmpty(mPhone)) {
                mViewModel.getUserInfo();
                return;
            }
            // The report sends the job and company ids along with the joined reasons, the
            // description, and the stored name and phone.
            mViewModel.report(mJobId, mCompanyId, reportCause, reportDesc, mName, mPhone);
        });
    }
}
