/*
 * Shows one job's detail screen. The job id comes from the launch extras, the job is fetched, and
 * a list of related jobs is then requested. When that list arrives, a header view is filled with
 * the job's data and placed above the list in the RecyclerView. Each user action (share, report,
 * favorite, apply, call, chat) first passes login and account-type checks, then calls the view
 * model. The LiveData observers registered in initData react to the results and keep hasStar,
 * hasApply and the button states in step. The map in the header gets the activity's lifecycle
 * calls through the overrides at the end, once mMapView has been set.
 */
package com.zendetor.job.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.JobDetailInterestBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.ApplyJobBean;
import com.zendetor.job.bean.IMUserIdBean;
import com.zendetor.job.bean.InfoContactBean;
import com.zendetor.job.bean.JobDetailBean;
import com.zendetor.job.bean.JobDetailInterestBean;
import com.zendetor.job.bean.JobStatusBean;
import com.zendetor.job.bean.ResumeBean;
import com.zendetor.job.databinding.ActivityJobDetailBinding;
import com.zendetor.job.databinding.DialogJobDetailCallBinding;
import com.zendetor.job.databinding.DialogJobDetailPrivacyCallBinding;
import com.zendetor.job.databinding.DialogPicBinding;
import com.zendetor.job.databinding.HeaderJobDetailBinding;
import com.zendetor.job.databinding.InfoWindowJobDetailBinding;
import com.zendetor.job.ui.chat.ChatActivity;
import com.zendetor.job.utils.CompanyWidthUtils;
import com.zendetor.job.utils.DensityUtil;
import com.zendetor.job.utils.DialogUtils;
import com.zendetor.job.utils.FormatDateUtils;
import com.zendetor.job.utils.ImgUtils;
import com.zendetor.job.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a single job; it extends BaseActivity with MainViewModel and the generated
 * view binding, which supply the binding and mViewModel fields used throughout.
 */
public class JobDetailActivity extends BaseActivity<MainViewModel, ActivityJobDetailBinding> {

    private static final String TAG = "JobDetailActivity";
    /**
     * FOLD_LINES is the line count above which the description is folded. mPageIndex and mPageSize
     * are the fixed page arguments (1 and 20) for the related-jobs request, and nothing in this
     * class changes them.
     */
    int FOLD_LINES = 8, mPageIndex = 1, mPageSize = 20;
    /**
     * Extras key for the job id. Every skipTo overload writes it and initData reads it back.
     */
    public static final String ID = "id";
    /**
     * Whether the folded description is currently expanded. The "view all" toggle flips it on each
     * click.
     */
    private boolean isOpen;
    private DialogJobDetailCallBinding mCallBinding;
    /**
     * Inflated fresh each time a protected contact arrives; the countdown observer writes into it,
     * which works because startCountDown is called only after this binding has been inflated.
     */
    DialogJobDetailPrivacyCallBinding mPrivacyCallBinding;
    /**
     * REQUEST_JOB is passed when opening another job from the related list, and REQUEST_ACCOUNT
     * when opening the personal-info screen from the resume dialog.
     */
    public static final int REQUEST_JOB = 1, REQUEST_ACCOUNT = 2;
    HeaderJobDetailBinding mHeaderJobDetailBinding;
    /**
     * Stays null until a non-null job detail arrives. The related-jobs observer uses null to mean
     * "show the list only", while the click handlers dereference it directly.
     */
    JobDetailBean mJobDetailBean;
    /**
     * Mirror the server's favorite and applied flags for this job; the status, star, unstar and
     * apply observers set them, and they decide which favorite call to make and whether apply goes
     * ahead.
     */
    boolean hasStar, hasApply;
    /**
     * Job id read from the extras; it is 0 when no extras were passed, because Bundle.getInt
     * defaults to 0.
     */
    private int mId;

    /**
     * Opens the detail screen from a fragment so the result comes back under req.
     */
    public static void skipTo(BaseFragment baseFragment, int id, int req) {
        Bundle bundle = new Bundle();
        bundle.putInt(ID, id);
        baseFragment.skipIntentForResult(JobDetailActivity.class, bundle, req);
    }

    /**
     * Same as the fragment overload, but started from an activity.
     */
    public static void skipTo(BaseActivity baseActivity, int id, int req) {
        Bundle bundle = new Bundle();
        bundle.putInt(ID, id);
        baseActivity.skipIntentForResult(JobDetailActivity.class, bundle, req);
    }

    /**
     * Starts the screen from any Context without waiting for a result; FLAG_ACTIVITY_NEW_TASK lets
     * a non-activity context, which has no task of its own, start it.
     */
    public static void skipTo(Context context, int id) {
        Bundle bundle = new Bundle();
        bundle.putInt(ID, id);
        Intent intent = new Intent(context, JobDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With no extras, mId keeps its default of 0 and that id is still requested by loadData.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mId = bundle.getInt(ID);
        }
        // Related jobs are drawn by JobDetailInterestBinder; the header binding is inflated once
        // here and reused by every later render.
        mInterestAdapter = new BinderAdapter();
        mInterestAdapter.addItemBinder(JobDetailInterestBean.Items.class, new JobDetailInterestBinder());
        mHeaderJobDetailBinding = HeaderJobDetailBinding.inflate(getLayoutInflater());
        mInterestAdapter.setHeaderWithEmptyEnable(true);
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mInterestAdapter);
        // The loading indicator shown in loadData is cancelled only by the related-jobs observer,
        // so a successful detail load must be followed by that request.
        mViewModel.getJobDetailLiveData().observe(this, jobDetailBeanResource -> {
            jobDetailBeanResource.handler(new OnCallback<JobDetailBean>() {
                @Override
                public void onSuccess(JobDetailBean data) {
                    // When the detail comes back null, the recommended list is requested with
                    // fixed arguments 4 and 1 instead of the company id, and only that list shows.
                    if (data == null) {
                        mViewModel.getJobDetailInterest(mPageIndex, mPageSize, 4, 1);
                    } else {
                        mJobDetailBean = data;
                        // A real job asks for related jobs of its own company, with type argument
                        // 2.
                        mViewModel.getJobDetailInterest(mPageIndex, mPageSize, data.getCompany_id(), 2);
                    }
                }
            });
        });
        // The status request built in the related-jobs observer holds only this job's id, so
        // element 0 is this job. A value of 1 means favorited or applied.
        mViewModel.getJobStatusLiveData().observe(this, jobStatusBeanResource -> {
            jobStatusBeanResource.handler(new OnCallback<List<JobStatusBean>>() {
                @Override
                public void onSuccess(List<JobStatusBean> data) {
                    if (data != null) {
                        hasStar = data.get(0).getFavorite() == 1;
                        hasApply = data.get(0).getDelivery() == 1;
                        if (hasStar) {
                            Glide.with(getContext()).load(R.drawable.collected).into(binding.titleJobDetail.ivRight3);
                        } else {
                            Glide.with(getContext()).load(R.drawable.collect).into(binding.titleJobDetail.ivRight3);
                        }
                        if (hasApply) {
                            // An applied job shows the applied label and a disabled, greyed
                            // button, so it cannot be applied again.
                            binding.bottomJobDetail.btJobBottom.setText("已申请职位");
                            binding.bottomJobDetail.btJobBottom.setEnabled(false);
                            binding.bottomJobDetail.btJobBottom.setBackground(getResources().getDrawable(R.drawable.shape_button_disabled_bg));
                        } else {
                            binding.bottomJobDetail.btJobBottom.setText("申请职位");
                            binding.bottomJobDetail.btJobBottom.setEnabled(true);
                            binding.bottomJobDetail.btJobBottom.setBackground(getResources().getDrawable(R.drawable.shape_button_job_bg));
                        }
                    }
                }
            });
        });
        // Favorite succeeded: the flag and the filled icon are updated together, so the next tap
        // unfavorites.
        mViewModel.getStarJobLiveData().observe(this, resource -> {
            resource.handler(new OnCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    showToast("收藏成功");
                    hasStar = true;
                    Glide.with(getContext()).load(R.drawable.collected).into(binding.titleJobDetail.ivRight3);
                }
            });
        });
        // Unfavorite succeeded: the flag is cleared and the outline icon is restored.
        mViewModel.getUnStarJobLiveData().observe(this, resumeDeliveryDeleteBeanResource -> {
            resumeDeliveryDeleteBeanResource.handler(new OnCallback<Object>() {
                @Override
                public void onSuccess(Object data) {
                    showToast("取消收藏成功");
                    hasStar = false;
                    if (hasStar) {
                        Glide.with(getContext()).load(R.drawable.collected).into(binding.titleJobDetail.ivRight3);
                    } else {
                        Glide.with(getContext()).load(R.drawable.collect).into(binding.titleJobDetail.ivRight3);
                    }
                }
            });

        });
        // Apply succeeded: the button is disabled at once, and hasApply also stops the click
        // handler from fetching the resume again.
        mViewModel.getApplyJobLiveData().observe(this, applyJobBeanResource -> {
            applyJobBeanResource.handler(new OnCallback<ApplyJobBean>() {
                @Override
                public void onSuccess(ApplyJobBean data) {
                    showToast("申请成功");
                    hasApply = true;
                    binding.bottomJobDetail.btJobBottom.setText("已申请职位");
                    binding.bottomJobDetail.btJobBottom.setEnabled(false);
                    binding.bottomJobDetail.btJobBottom.setBackground(getResources().getDrawable(R.drawable.shape_button_disabled_bg));
                }
            });
        });
        // Main render. It runs after the related-jobs request made by the detail observer and
        // fills the bottom bar, the title icons and every header field from mJobDetailBean.
        mViewModel.getJobDetailInterestLiveData().observe(this, jobDetailInterestBeanResource -> {
            jobDetailInterestBeanResource.handler(new OnCallback<JobDetailInterestBean>() {
                @Override
                public void onSuccess(JobDetailInterestBean data) {
                    cancelLoading();
                    // No detail was loaded, so only the recommended list is shown, with no header
                    // or bottom bar.
                    if (mJobDetailBean == null) {
                        mInterestAdapter.setList(data.getItems());
                        return;
                    }
                    binding.bottomJobDetail.csl.setVisibility(View.VISIBLE);
                    // An expired job hides share, report, favorite, call and chat, and turns the
                    // apply button into a disabled expired label.
                    if (FormatDateUtils.isExpire(mJobDetailBean.getExpired_at())) {
                        binding.titleJobDetail.ivRight1.setVisibility(View.GONE);
                        binding.titleJobDetail.ivRight2.setVisibility(View.GONE);
                        binding.titleJobDetail.ivRight3.setVisibility(View.GONE);
                        mHeaderJobDetailBinding.ivJobRecruiterChat.setVisibility(View.INVISIBLE);
                        binding.bottomJobDetail.tvJobBottomCall.setVisibility(View.GONE);
                        binding.bottomJobDetail.ivJobBottomCall.setVisibility(View.GONE);
                        binding.bottomJobDetail.tvJobBottomChat.setVisibility(View.GONE);
                        binding.bottomJobDetail.ivJobBottomChat.setVisibility(View.GONE);
                        binding.bottomJobDetail.btJobBottom.setBackground(getResources().getDrawable(R.drawable.shape_button_job_expired_bg));
                        binding.bottomJobDetail.btJobBottom.setText("职位已过期");
                        binding.bottomJobDetail.btJobBottom.setEnabled(false);
                    } else {
                        // Status is requested only when logged in. The buttons below are first
                        // reset to the not-favorited, not-applied state, and the status observer
                        // overrides them when its reply arrives.
                        if (isLogin()) {
                            List<Integer> ids = new ArrayList<>();
                            ids.add(mJobDetailBean.getId());
                            mViewModel.getJobStatus(ids);
                        }
                        Glide.with(getContext()).load(R.drawable.share).into(binding.titleJobDetail.ivRight1);
                        Glide.with(getContext()).load(R.drawable.report).into(binding.titleJobDetail.ivRight2);
                        Glide.with(getContext()).load(R.drawable.collect).into(binding.titleJobDetail.ivRight3);
                        binding.titleJobDetail.ivRight1.setVisibility(View.VISIBLE);
                        binding.titleJobDetail.ivRight2.setVisibility(View.VISIBLE);
                        binding.titleJobDetail.ivRight3.setVisibility(View.VISIBLE);
                        mHeaderJobDetailBinding.ivJobRecruiterChat.setVisibility(View.VISIBLE);
                        binding.bottomJobDetail.tvJobBottomCall.setVisibility(View.VISIBLE);
                        binding.bottomJobDetail.ivJobBottomCall.setVisibility(View.VISIBLE);
                        binding.bottomJobDetail.tvJobBottomChat.setVisibility(View.VISIBLE);
                        binding.bottomJobDetail.ivJobBottomChat.setVisibility(View.VISIBLE);
                        binding.bottomJobDetail.btJobBottom.setBackground(getResources().getDrawable(R.drawable.shape_button_job_bg));
                        binding.bottomJobDetail.btJobBottom.setText("申请职位");
                        binding.bottomJobDetail.btJobBottom.setEnabled(true);
                    }
                    mHeaderJobDetailBinding.tvJobName.setText(mJobDetailBean.getTitle());
                    mHeaderJobDetailBinding.tvJobSalary.setText(mJobDetailBean.getSalary_display());
                    // The region name gets the trading area appended with a middle dot when one
                    // exists, e.g. region "A" and area "B" give "A·B".
                    String regionName = SystemConst.getResumeRegionName(mJobDetailBean.getRegion());
                    if (mJobDetailBean.getTrading_area() != null && !TextUtils.isEmpty(mJobDetailBean.getTrading_area().getName())) {
                        regionName = regionName + "·" + mJobDetailBean.getTrading_area().getName();
                    }
                    mHeaderJobDetailBinding.jobRegion.tvJobRegion.setText(regionName);
                    Glide.with(getContext()).load(R.drawable.job_region).into(mHeaderJobDetailBinding.jobRegion.ivJobRegion);
                    String workYears = mJobDetailBean.getWork_years_value();
                    if (!TextUtils.isEmpty(workYears)) {
                        mHeaderJobDetailBinding.jobWork.csl.setVisibility(View.VISIBLE);
                        // When the value is exactly 不限, a prefix is added so the chip says which
                        // requirement is unrestricted; any other value is shown as it is.
                        mHeaderJobDetailBinding.jobWork.tvJobRegion.setText(workYears.equals("不限") ? "经验" + workYears : workYears);
                        Glide.with(getContext()).load(R.drawable.job_work_exp).into(mHeaderJobDetailBinding.jobWork.ivJobRegion);
                    } else {
                        mHeaderJobDetailBinding.jobWork.csl.setVisibility(View.GONE);
                    }

                    String eduValue = mJobDetailBean.getEdu_value();
                    if (!TextUtils.isEmpty(eduValue)) {
                        mHeaderJobDetailBinding.jobEdu.csl.setVisibility(View.VISIBLE);
                        // Same prefix rule as work years, applied to the education value.
                        mHeaderJobDetailBinding.jobEdu.tvJobRegion.setText(eduValue.equals("不限") ? "学历" + eduValue : eduValue);
                        Glide.with(getContext()).load(R.drawable.job_edu).into(mHeaderJobDetailBinding.jobEdu.ivJobRegion);
                    } else {
                        mHeaderJobDetailBinding.jobEdu.csl.setVisibility(View.GONE);
                    }
                    // The update time and view count are shown with fixed prefixes; the count is
                    // concatenated as a plain number.
                    mHeaderJobDetailBinding.tvJobTime.setText("更新于：" + FormatDateUtils.getYearMonthDayTime(mJobDetailBean.getUpdated_at()));
                    mHeaderJobDetailBinding.tvJobViews.setText("浏览：" + mJobDetailBean.getViews() + "次");
                    // Empty string when the company has no logo; the same url feeds the recruiter
                    // avatar here and the company logo further down.
                    String url = mJobDetailBean.getCompany().getLogo() != null ? mJobDetailBean.getCompany().getLogo().getUrl() : "";
                    ImgUtils.loadCircle(getContext(), url, mHeaderJobDetailBinding.ivJobRecruiterAvatar);
                    mHeaderJobDetailBinding.tvJobRecruiterName.setText(mJobDetailBean.getContact_name());
                    // The short company name is preferred, with a fall back to the full company
                    // name when it is empty.
                    String companyName = mJobDetailBean.getCompany().getShort_name();
                    if (TextUtils.isEmpty(companyName)) {
                        companyName = mJobDetailBean.getCompany_name();
                    }
                    mHeaderJobDetailBinding.tvJobRecruiterCompany.setText(companyName);
                    // The welfare section is only switched on here, never off, so the layout's
                    // default visibility applies when the value is null.
                    if (mJobDetailBean.getWelfare_value() != null) {
                        mHeaderJobDetailBinding.jobLine2.setVisibility(View.VISIBLE);
                        mHeaderJobDetailBinding.tvJobWelfareTitle.setVisibility(View.VISIBLE);
                        mHeaderJobDetailBinding.lvWelfare.setVisibility(View.VISIBLE);
                        mHeaderJobDetailBinding.lvWelfare.setLabels(SystemConst.getWelfare(mJobDetailBean.getWelfare_value()), (label, position, welfare) -> welfare.getValue());
                    }
                    mHeaderJobDetailBinding.tvJobContent.setText(mJobDetailBean.getContent());
                    // Fold long job descriptions once the text has been laid out
                    new Handler().postDelayed(() -> {
                        // Example: 12 laid-out lines exceed FOLD_LINES (8), so the text is capped
                        // at 8 lines and the toggle appears; at exactly 8 lines the toggle stays
                        // hidden.
                        if (mHeaderJobDetailBinding.tvJobContent.getLineCount() > FOLD_LINES) {
                            mHeaderJobDetailBinding.tvJobContent.setMaxLines(FOLD_LINES);
                            mHeaderJobDetailBinding.tvJobContentAll.setVisibility(View.VISIBLE);
                            mHeaderJobDetailBinding.ivJobContentAll.setVisibility(View.VISIBLE);
                        } else {
                            mHeaderJobDetailBinding.tvJobContentAll.setVisibility(View.GONE);
                            mHeaderJobDetailBinding.ivJobContentAll.setVisibility(View.GONE);
                        }
                    }, 100);
                    // The map is used only when the location list has at least two entries;
                    // otherwise the plain text address is shown instead.
                    if (mJobDetailBean.getAddressInfo() != null && mJobDetailBean.getAddressInfo().getLocation() != null && mJobDetailBean.getAddressInfo().getLocation().size() > 1) {
                        mHeaderJobDetailBinding.tvJobAddressTitle.setVisibility(View.GONE);
                        mHeaderJobDetailBinding.ivJobLoc.setVisibility(View.GONE);
                        mHeaderJobDetailBinding.tvJobAddress.setVisibility(View.GONE);
                        mHeaderJobDetailBinding.mapView.setVisibility(View.VISIBLE);
                        mMapView = mHeaderJobDetailBinding.mapView;
                        // The map view lives in the header, which is inflated in code rather than
                        // by the activity layout, so it has to be created here with the saved
                        // state before any getMap or camera call; the lifecycle overrides at the
                        // bottom forward only once mMapView is set, so it resumes here if the
                        // screen already has.
                        mMapView.onCreate(savedInstanceState);
                        if (getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.RESUMED)) mMapView.onResume();
                        // getMap is called only the first time; later renders reuse the stored map
                        // object.
                        if (mAMap == null) {
                            mAMap = mMapView.getMap();
                        }
                        mUiSettings = mAMap.getUiSettings();
                        mUiSettings.setZoomControlsEnabled(false);
                        // With gestures disabled the map is a static preview; tapping it opens
                        // MapActivity through the click listener below.
                        mUiSettings.setAllGesturesEnabled(false);
                        // location holds [longitude, latitude]
                        LatLng latLng = new LatLng(mJobDetailBean.getAddressInfo().getLocation().get(1), mJobDetailBean.getAddressInfo().getLocation().get(0));
                        // Zoom 14 is applied together with the centre so the first frame is
                        // already framed on the job.
                        mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
                        // The pixel offsets converted from 167.5dp and 90dp set the screen point
                        // the map treats as its centre.
                        mAMap.setPointToCenter(DensityUtil.dp2px(getContext(), 167.5f), DensityUtil.dp2px(getContext(), 90f));
                        // getInfoWindow returns a full custom view, so getInfoContents, which
                        // returns null, does not change how the window looks.
                        mAMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                            @Override
                            public View getInfoWindow(Marker marker) {
                                InfoWindowJobDetailBinding infoWindowBinding = InfoWindowJobDetailBinding.inflate(getLayoutInflater());
                                infoWindowBinding.tvInfoAddress.setText(marker.getSnippet());
                                return infoWindowBinding.getRoot();
                            }

                            @Override
                            public View getInfoContents(Marker marker) {
                                return null;
                            }
                        });
                        // The marker's snippet holds the display address, which the custom info
                        // window shows; showInfoWindow opens it without a tap.
                        Marker marker = mAMap.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_loc)).position(latLng).title(mJobDetailBean.getCompany_name()).snippet(mJobDetailBean.getAddressInfo().getDisplay_address()));
                        marker.showInfoWindow();
                        mAMap.setOnMapClickListener((latlng) -> {
                            // Latitude (index 1) is passed before longitude (index 0), the same
                            // order used to build latLng above.
                            MapActivity.skipTo(JobDetailActivity.this, mJobDetailBean.getId(), mJobDetailBean.getCompany_id(), mJobDetailBean.getCompany_name(), mJobDetailBean.getAddressInfo().getDisplay_address(), mJobDetailBean.getAddressInfo().getLocation().get(1), mJobDetailBean.getAddressInfo().getLocation().get(0));
                        });
                    } else {
                        // Without coordinates the text address row is shown and the map is hidden.
                        mHeaderJobDetailBinding.tvJobAddressTitle.setVisibility(View.VISIBLE);
                        mHeaderJobDetailBinding.ivJobLoc.setVisibility(View.VISIBLE);
                        mHeaderJobDetailBinding.tvJobAddress.setVisibility(View.VISIBLE);
                        mHeaderJobDetailBinding.mapView.setVisibility(View.GONE);
                        mHeaderJobDetailBinding.tvJobAddress.setText(mJobDetailBean.getAddress());
                    }

                    Glide.with(getContext()).load(url).placeholder(R.drawable.avatat_default_company).into(mHeaderJobDetailBinding.ivJobCompanyLogo);
                    mHeaderJobDetailBinding.tvJobCompanyName.setText(mJobDetailBean.getCompany_name());
                    // The service badge shows when is_service is 1, and the auth badge when the
                    // company is VIP.
                    mHeaderJobDetailBinding.service.cslService.setVisibility(mJobDetailBean.getIs_service() == 1 ? View.VISIBLE : View.GONE);
                    mHeaderJobDetailBinding.auth.cslAuth.setVisibility(mJobDetailBean.getCompany().isIs_vip() ? View.VISIBLE : View.GONE);
                    // Raw labels are mapped through SystemConst.getLabel, and the label badge is
                    // hidden if the text is empty either before or after mapping.
                    String label = mJobDetailBean.getCompany().getLabels();
                    if (!TextUtils.isEmpty(label)) {
                        label = SystemConst.getLabel(label);
                    }
                    if (TextUtils.isEmpty(label)) {
                        mHeaderJobDetailBinding.company.cslCompany.setVisibility(View.GONE);
                    } else {
                        mHeaderJobDetailBinding.company.tvLabel.setText(label);
                        mHeaderJobDetailBinding.company.cslCompany.setVisibility(View.VISIBLE);
                    }
                    // The company name width is capped by which badges are visible, so these
                    // visibilities have to be set before this call.
                    mHeaderJobDetailBinding.company.getRoot().measure(0, 0);
                    mHeaderJobDetailBinding.tvJobCompanyName.setMaxWidth(CompanyWidthUtils.getJobMaxWidth(getContext(), mHeaderJobDetailBinding.service.cslService.getVisibility() == View.VISIBLE,
                            mHeaderJobDetailBinding.auth.cslAuth.getVisibility() == View.VISIBLE,
                            mHeaderJobDetailBinding.company.cslCompany.getVisibility() == View.VISIBLE,
                            mHeaderJobDetailBinding.company.getRoot().getMeasuredWidth()));
                    String scaleValue = mJobDetailBean.getCompany().getScale_value();
                    String subAreaName = mJobDetailBean.getCompany().getSubarea() != null ? mJobDetailBean.getCompany().getSubarea().getName() : "";

                    // Scale and subarea are joined: both give "scale·subarea", only one gives that
                    // one, and neither gives an empty line.
                    String value = "";
                    if (TextUtils.isEmpty(scaleValue)) {
                        if (!TextUtils.isEmpty(subAreaName)) {
                            value = subAreaName;
                        } else {
                            value = "";
                        }
                    } else if (TextUtils.isEmpty(subAreaName)) {
                        value = scaleValue;
                    } else {
                        value = scaleValue + "·" + subAreaName;
                    }
                    mHeaderJobDetailBinding.tvJobCompanyInfo.setText(value);
                    // The header is attached after all its fields are set, then the list is
                    // replaced with the related jobs.
                    mInterestAdapter.setHeaderView(mHeaderJobDetailBinding.getRoot());
                    mInterestAdapter.setList(data.getItems());
                    // With no related jobs, the section title and its divider are hidden; the
                    // divider stays INVISIBLE so it keeps its space.
                    if (data.getItems().size() == 0) {
                        mHeaderJobDetailBinding.jobLine6.setVisibility(View.INVISIBLE);
                        mHeaderJobDetailBinding.tvJobInterestTitle.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Error and failure also cancel the loading indicator, because this observer
                    // is the only place in the class that cancels it.
                    super.onError(e);
                    cancelLoading();
                }

                @Override
                public void onFailure(String code, String msg) {
                    super.onFailure(code, msg);
                    cancelLoading();
                }
            });
        });
        // Each countdown tick rewrites the validity text; on completion the call button is
        // disabled and relabelled.
        mViewModel.getCountTimeLiveData().observe(this, countDownBean -> {
            if (countDownBean.isCompleted()) {
                mPrivacyCallBinding.tvPrivacyExpire.setText("有效期 " + countDownBean.getMsg());
                mPrivacyCallBinding.btDialogCall.setEnabled(false);
                mPrivacyCallBinding.btDialogCall.setText("已过期");
            } else {
                mPrivacyCallBinding.tvPrivacyExpire.setText("有效期 " + countDownBean.getMsg());
            }
        });
        // A contact with protect 0 is dialled at once with its full number. Otherwise the privacy
        // dialog is filled in; with expire_type 1 the number is then dialled without showing the
        // dialog, and in all other cases a countdown starts and the dialog is shown.
        mViewModel.getInfoContactLiveData().observe(this, infoContactBeanResource -> {
            infoContactBeanResource.handler(new OnCallback<InfoContactBean>() {
                @Override
                public void onSuccess(InfoContactBean data) {
                    InfoContactBean.ContactBean.TypeBean contactBean = data.getContact();
                    if (contactBean.getProtect() == 0) {
                        PhoneUtils.call(JobDetailActivity.this, contactBean.getFull_tel());
                        return;
                    }
                    mPrivacyCallBinding = DialogJobDetailPrivacyCallBinding.inflate(getLayoutInflater());
                    // The lambda reads mCallDialog when it is clicked, which is after the dialog
                    // is created and shown below.
                    mPrivacyCallBinding.ivDialogClose.setOnClickListener(view -> mCallDialog.dismiss());
                    mPrivacyCallBinding.tvCompanyName.setText(data.getCompany().getName());
                    mPrivacyCallBinding.tvUserName.setText(data.getUser().getName());
                    mPrivacyCallBinding.tvPrivacyTel.setText(contactBean.getTel());
                    // The contacts row is shown only when the company has a non-empty contact.
                    if (data.getCompany() != null && !TextUtils.isEmpty(data.getCompany().getContact())) {
                        mPrivacyCallBinding.tvContacts.setVisibility(View.VISIBLE);
                        mPrivacyCallBinding.ivContacts.setVisibility(View.VISIBLE);
                        mPrivacyCallBinding.tvContacts.setText(data.getCompany().getContact());
                    }
                    if (contactBean.getExpire_type() == 1) {
                        PhoneUtils.call(JobDetailActivity.this, contactBean.getFull_tel());
                        return;
                    }
                    // Dialling from the dialog also closes it.
                    mPrivacyCallBinding.btDialogCall.setOnClickListener(view -> {
                        PhoneUtils.call(JobDetailActivity.this, contactBean.getFull_tel());
                        mCallDialog.dismiss();
                    });
                    mViewModel.startCountDown(contactBean.getExpire(), 0);
                    mCallDialog = new AlertDialog.Builder(getContext()).setView(mPrivacyCallBinding.getRoot()).create();
                    // A transparent window background lets the inflated layout's own shape show
                    // without the default dialog frame.
                    mCallDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    mCallDialog.show();
                }
            });
        });
        // Only success matters here; the returned id is not read, and the chat screen opens with
        // the job, recruiter and company taken from mJobDetailBean.
        mViewModel.getIMUserIdLiveData().observe(this, imUserIdResource -> {
            imUserIdResource.handler(new OnCallback<IMUserIdBean>() {
                @Override
                public void onSuccess(IMUserIdBean data) {
                    ChatActivity.skipTo(JobDetailActivity.this, mJobDetailBean.getTitle(), mJobDetailBean.getId(), mJobDetailBean.getUser_id(), mJobDetailBean.getCompany_name(), mJobDetailBean.getCompany_id());
                }
            });
        });
        // The resume is fetched before applying. A privacy value of 100 blocks the apply and shows
        // a dialog leading to the personal-info screen; any other value sends the application.
        mViewModel.getResumeLiveData().observe(this, resumeBeanResource -> {
            resumeBeanResource.handler(new OnCallback<ResumeBean>() {
                @Override
                public void onSuccess(ResumeBean data) {
                    if (data.getPrivacy() == 100) {
                        DialogPicBinding dialogPicBinding = DialogPicBinding.inflate(getLayoutInflater());
                        Glide.with(getContext()).load(R.drawable.resume_complete).into(dialogPicBinding.ivDialogPic);
                        dialogPicBinding.tvDialogContent.setText("您的简历关闭状态无法投递");
                        dialogPicBinding.tvDialogTips.setVisibility(View.VISIBLE);
                        dialogPicBinding.tvDialogTips.setText("请更改简历状态后投递");
                        dialogPicBinding.btDialog.setText("立即修改");
                        dialogPicBinding.btDialog.setOnClickListener(view -> {
                            // Argument 2 and REQUEST_ACCOUNT are handed to
                            // BasicPersonInfoActivity; the dialog closes as the screen opens.
                            BasicPersonInfoActivity.skipTo(JobDetailActivity.this, 2, REQUEST_ACCOUNT);
                            mResumePrivacyDialog.dismiss();
                        });
                        dialogPicBinding.ivDialogClose.setOnClickListener(view -> mResumePrivacyDialog.dismiss());
                        mResumePrivacyDialog = new AlertDialog.Builder(getContext()).setView(dialogPicBinding.getRoot()).create();
                        mResumePrivacyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        mResumePrivacyDialog.show();
                    } else {
                        mViewModel.applyJob(mJobDetailBean.getId());
                    }
                }
            });
        });
        // Starts the chain: job detail, then related jobs, then render, then job status when
        // logged in.
        loadData();
    }

    @Override
    public void loadData() {
        // The loading indicator stays until the related-jobs observer cancels it.
        showLoading("");
        mViewModel.getJobDetail("1", mId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setListener() {
        binding.titleJobDetail.ivLeft.setOnClickListener(view -> finish());
        binding.titleJobDetail.ivRight1.setOnClickListener(view -> {
            // The share title joins the company name, the configured app name and the job title;
            // the content is the description behind a heading.
            String title = mJobDetailBean.getCompany_name() + "正在" + SystemConst.getConfig().getName() + "招聘【" + mJobDetailBean.getTitle() + "】";
            String content = "岗位职责：\n" + mJobDetailBean.getContent();
            // An empty icon is used when the company has no logo.
            String icon = mJobDetailBean.getCompany().getLogo() == null ? "" : mJobDetailBean.getCompany().getLogo().getUrl();
            DialogUtils.INSTANCE.showShareDetailPopup(this, "", String.valueOf(mJobDetailBean.getId()), title, content, icon);
        });
        // Reporting from the title bar or from the header link opens the same report screen, and
        // both require login.
        binding.titleJobDetail.ivRight2.setOnClickListener(view -> {
            if (isLogin()) {
                ReportActivity.skipTo(this, mJobDetailBean.getTitle(), mJobDetailBean.getId(), mJobDetailBean.getCompany_name(), mJobDetailBean.getCompany_id());
            } else {
                showLogin("提示", "请先登录后再进行此操作");
            }
        });
        mHeaderJobDetailBinding.tvJobReport.setOnClickListener(view -> {
            if (isLogin()) {
                ReportActivity.skipTo(this, mJobDetailBean.getTitle(), mJobDetailBean.getId(), mJobDetailBean.getCompany_name(), mJobDetailBean.getCompany_id());
            } else {
                showLogin("提示", "请先登录后再进行此操作");
            }
        });
        // Favorite toggles on hasStar, making unStarJob or starJob calls; company accounts and
        // logged-out users get a prompt instead.
        binding.titleJobDetail.ivRight3.setOnClickListener(view -> {
            if (isLogin()) {
                if (isCompanyAccount()) {
                    showLogin("提示", "当前为企业账号，请登录个人账号");
                } else {
                    if (hasStar) {
                        mViewModel.unStarJob(mJobDetailBean.getId());
                    } else {
                        mViewModel.starJob(mJobDetailBean.getId());
                    }
                }
            } else {
                showLogin("提示", "请先登录后再进行此操作");
            }

        });
        // 99999 lines is used as "no limit" when expanding; collapsing returns to FOLD_LINES and
        // swaps the arrow icon.
        mHeaderJobDetailBinding.tvJobContentAll.setOnClickListener(view -> {
            if (isOpen) {
                mHeaderJobDetailBinding.tvJobContent.setMaxLines(FOLD_LINES);
                mHeaderJobDetailBinding.tvJobContentAll.setText("查看全部");
                Glide.with(this).load(R.drawable.job_content_down).into(mHeaderJobDetailBinding.ivJobContentAll);
                isOpen = false;
            } else {
                mHeaderJobDetailBinding.tvJobContent.setMaxLines(99999);
                mHeaderJobDetailBinding.tvJobContentAll.setText("收起");
                Glide.with(this).load(R.drawable.job_content_up).into(mHeaderJobDetailBinding.ivJobContentAll);
                isOpen = true;
            }
        });
        mHeaderJobDetailBinding.cslJobCompany.setOnClickListener(view -> {
            // Opens the company detail screen for this job's company, with -1 as the request
            // argument.
            CompanyDetailActivity.Companion.skipTo(this, mJobDetailBean.getCompany_id(), -1);
        });
        // Choosing a related job opens a new detail screen for it on top of this one, under
        // REQUEST_JOB.
        mInterestAdapter.setOnItemClickListener((adapter, view, position) -> {
            JobDetailInterestBean.Items items = (JobDetailInterestBean.Items) adapter.getItem(position);
            skipTo(this, items.getId(), REQUEST_JOB);
        });
        // The call and chat icons and labels in the bottom bar, and the recruiter chat icon in the
        // header, all share call() and chat().
        binding.bottomJobDetail.ivJobBottomCall.setOnClickListener(view -> call());
        binding.bottomJobDetail.tvJobBottomCall.setOnClickListener(view -> call());
        mHeaderJobDetailBinding.ivJobRecruiterChat.setOnClickListener(view -> chat());
        binding.bottomJobDetail.ivJobBottomChat.setOnClickListener(view -> chat());
        binding.bottomJobDetail.tvJobBottomChat.setOnClickListener(view -> chat());
        // Apply fetches the resume first, and the resume observer decides whether to apply;
        // nothing happens once hasApply is true.
        binding.bottomJobDetail.btJobBottom.setOnClickListener(view -> {
            if (isLogin()) {
                if (isCompanyAccount()) {
                    showLogin("提示", "当前为企业账号，请登录个人账号");
                } else {
                    if (!hasApply) {
                        mViewModel.getResume();
                    }
                }
            } else {
                showLogin("提示", "请先登录后再进行此操作");
            }
        });
    }

    /**
     * Asks for this job's contact; the info-contact observer then dials or shows the privacy
     * dialog.
     */
    public void call() {
        if (isLogin()) {
            if (isCompanyAccount()) {
                showLogin("提示", "当前为企业账号，请登录个人账号");
            } else {
                mViewModel.getInfoContact(mJobDetailBean.getId());
            }
        } else {
            showLogin("提示", "请先登录后再进行此操作");
        }
    }

    /**
     * Requests the chat user id from the recruiter's user id and the job id; the chat screen opens
     * only on success.
     */
    public void chat() {
        if (isLogin()) {
            if (isCompanyAccount()) {
                showLogin("提示", "当前为企业账号，请登录个人账号");
            } else {
                mViewModel.getIMUserId(String.valueOf(mJobDetailBean.getUser_id()), String.valueOf(mJobDetailBean.getId()));
            }
        } else {
            showLogin("提示", "请先登录后再进行此操作");
        }
    }

    @Override
    protected ActivityJobDetailBinding getViewBinding() {
        return ActivityJobDetailBinding.inflate(getLayoutInflater());
    }

    /**
     * mCallDialog is the privacy call dialog and mResumePrivacyDialog is the closed-resume dialog;
     * both are rebuilt each time they are shown.
     */
    AlertDialog mCallDialog, mResumePrivacyDialog;
    BinderAdapter mInterestAdapter;
    /**
     * The map fields stay null until a job with coordinates is rendered, and the lifecycle
     * overrides below check mMapView before forwarding.
     */
    MapView mMapView;
    UiSettings mUiSettings;
    AMap mAMap;

    @Override
    protected void onDestroy() {
        // The map view is destroyed after the activity's own teardown, and only if it was set up.
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        // Resumes the map along with the screen once it exists; the first resume happens in the
        // render step if the screen was already resumed.
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the map with the screen, but only if it has been created.
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the map's state into the same bundle that the render step passes to
        // mMapView.onCreate.
        super.onSaveInstanceState(outState);
        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }
    }

}
