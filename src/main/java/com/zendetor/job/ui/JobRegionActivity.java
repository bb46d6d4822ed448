/*
 * Lets the user pick a work area and returns it to the caller as an activity result. The caller
 * picks one of two modes through skipTo. The person mode shows trade-area labels fetched through
 * the view model, a region label list and a nearby option. The company mode shows only the region
 * list. initData reads the current choice from the extras and preselects it, the click listeners
 * keep the nearby option and the region list mutually exclusive, and the confirm button packs the
 * selection into a result bundle.
 */
package com.zendetor.job.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.donkingliang.labels.LabelsView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.zendetor.job.R;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.DictBean;
import com.zendetor.job.bean.LatLngBean;
import com.zendetor.job.bean.TradeAreaBean;
import com.zendetor.job.databinding.ActivityJobRegionBinding;

import java.util.ArrayList;
import java.util.List;

public class JobRegionActivity extends BaseActivity<MainViewModel, ActivityJobRegionBinding> {
    private int mType;  // 1:求职者 2:招聘者
    /**
     * Extra key whose value, TYPE_PERSON or TYPE_COMPANY, picks the mode; a missing value reads as
     * 0 and matches neither.
     */
    public static final String TYPE = "type";
    public static final int TYPE_PERSON = 1;
    public static final int TYPE_COMPANY = 2;

    /**
     * 附近工作的常量
     */
    public static final int NEAR_BY = -1;

    /**
     * Keys shared by the launch extras and the result bundle: TRADE_AREA_ID and JOB_AREA_VALUE go
     * both ways, while the label and the LAT/LNG strings appear only in results.
     */
    public static final String TRADE_AREA_ID = "tradeAreaId";
    public static final String JOB_AREA_VALUE = "jobAreaValue";
    public static final String JOB_AREA_LABEL = "jobAreaLabel";
    public static final String LAT = "lat";
    public static final String LNG = "lng";
    public static final String JOB_TYPE = "job_type";
    public static final String FRESH_GRADUATE = "fresh_graduate";

    /**
     * Set by showTradeArea; the confirm handler reads a trade area id only while this is true.
     */
    private boolean hasTradeArea;
    List<TradeAreaBean> mTradeAreaBeans;
    List<DictBean.REGIONLISTV2> mRegions;
    /**
     * Location from the LatLngBean event bus, replaced by each event it receives, including a null
     * one.
     */
    LatLngBean mLatLngBean;

    // 商圈 id，-1 为不限
    int mTradeAreaId = -1;
    // 工作区域值，-2 为未选，-1 为附近
    int mJobAreaValue = -2;
    /**
     * Label sent back with the result; stays empty when no region is chosen.
     */
    private String mJobAreaLabel = "";

    /**
     * Opens the picker in person mode with the current trade area id and job area value so they
     * can be preselected; the result arrives under requestCode.
     */
    public static void skipTo(BaseFragment fragment, int tradeAreaId, int jobAreaValue, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, TYPE_PERSON);
        bundle.putInt(TRADE_AREA_ID, tradeAreaId);
        bundle.putInt(JOB_AREA_VALUE, jobAreaValue);
        fragment.skipIntentForResult(JobRegionActivity.class, bundle, requestCode);
    }

    /**
     * Company mode: only the job area value is passed, and only region labels are shown.
     */
    public static void skipTo(BaseFragment fragment, int jobAreaValue, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, TYPE_COMPANY);
        bundle.putInt(JOB_AREA_VALUE, jobAreaValue);
        fragment.skipIntentForResult(JobRegionActivity.class, bundle, requestCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Without extras mType stays 0, so neither branch runs and the reset and confirm buttons
        // do nothing.
        if (null == bundle) {
            return;
        }
        mType = bundle.getInt(TYPE);
        if (mType == TYPE_PERSON) {
            mTradeAreaId = bundle.getInt(TRADE_AREA_ID);
            mJobAreaValue = bundle.getInt(JOB_AREA_VALUE);
            Glide.with(getContext()).load(R.drawable.back_title).into(binding.title.ivLeft);
            binding.title.tvTitle.setText("工作区域");
            binding.bottom.btCancel.setText("重置");
            binding.bottom.btConfirm.setText("确定");
            mTradeAreaBeans = new ArrayList<>();
            mRegions = SystemConst.getRegion();
            mLatLngBean = new LatLngBean();
            // Registered before loadData so the trade area response requested there reaches this
            // observer.
            mViewModel.getTradeAreaLiveData().observe(this, listResource -> listResource.handler(new OnCallback<List<TradeAreaBean>>() {
                @Override
                public void onSuccess(List<TradeAreaBean> data) {
                    mTradeAreaBeans.clear();
                    if (data.size() != 0) {
                        // A "不限" entry with id -1 is put first, so position 0 means no limit; the
                        // reset button relies on this.
                        mTradeAreaBeans.add(new TradeAreaBean(-1, "不限"));
                        mTradeAreaBeans.addAll(data);
                        binding.lvTradeArea.setLabels(mTradeAreaBeans, (label, position, tradeAreaBean) -> {
                            label.setEllipsize(TextUtils.TruncateAt.END);
                            label.setMaxLines(1);
                            return tradeAreaBean.getName();
                        });
                        binding.lvTradeArea.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY);
                        // With one label preselected in irrevocable single mode, the confirm
                        // handler can read the first selected trade area.
                        binding.lvTradeArea.setSelects(getTradeAreaPosition(mTradeAreaId));
                        showTradeArea(true);
                    } else {
                        showTradeArea(false);
                    }
                    // The nearby option is offered only when the switch value equals 1, and even
                    // then it stays hidden until a non-null location event arrives.
                    if (SystemConst.getSwitch().getNear_jobs_status() == 1) {
                        LiveEventBus.get(LatLngBean.class).observe(JobRegionActivity.this, latLngBean -> {
                            binding.tvJobNearby.setVisibility(latLngBean != null ? View.VISIBLE : View.GONE);
                            mLatLngBean = latLngBean;
                        });
                        initLoc();
                    } else {
                        binding.tvJobNearby.setVisibility(View.GONE);
                    }
                    binding.lvJobArea.setLabels(mRegions, (label, position, regionbean) -> {
                        label.setEllipsize(TextUtils.TruncateAt.END);
                        label.setMaxLines(1);
                        return regionbean.getLabel();
                    });
                    // Example: a value of -1 (NEAR_BY) gives -1, selecting nearby and clearing the
                    // regions; a value missing from mRegions, such as the default -2, gives -2, so
                    // neither branch runs and nothing is selected.
                    int jobAreaPosition = getJobAreaPosition(mJobAreaValue);
                    if (jobAreaPosition == -1) {
                        binding.tvJobNearby.setSelected(true);
                        binding.lvJobArea.setSelectType(LabelsView.SelectType.SINGLE);
                        binding.lvJobArea.clearAllSelect();
                    } else if (jobAreaPosition > -1) {
                        binding.tvJobNearby.setSelected(false);
                        binding.lvJobArea.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY);
                        binding.lvJobArea.setSelects(jobAreaPosition);
                    }
                }
            }));
            loadData();
        } else if (mType == TYPE_COMPANY) {
            mJobAreaValue = bundle.getInt(JOB_AREA_VALUE);
            Glide.with(getContext()).load(R.drawable.back_title).into(binding.title.ivLeft);
            binding.title.tvTitle.setText("选择区域");
            binding.bottom.btCancel.setText("重置");
            binding.bottom.btConfirm.setText("确定");
            mRegions = SystemConst.getRegion();
            showTradeArea(false);
            binding.tvJobNearby.setVisibility(View.GONE);
            binding.lvJobArea.setLabels(mRegions, (label, position, regionbean) -> {
                label.setEllipsize(TextUtils.TruncateAt.END);
                label.setMaxLines(1);
                return regionbean.getLabel();
            });
            int jobAreaPosition = getJobAreaPosition(mJobAreaValue);
            // Here a NEAR_BY value also gives -1 and is ignored, since nearby is hidden in company
            // mode.
            if (jobAreaPosition >= 0) {
                binding.lvJobArea.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY);
                binding.lvJobArea.setSelects(jobAreaPosition);
            }
        }
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(view -> finish());
        binding.bottom.btCancel.setOnClickListener(view -> {
            if (mType == TYPE_PERSON) {
                // Position 0 is the "不限" entry; the list is empty when no trade areas were
                // returned, so nothing is selected then.
                if (mTradeAreaBeans.size() > 0) {
                    binding.lvTradeArea.setSelects(0);
                }
                // The region list uses SINGLE while nothing is chosen and SINGLE_IRREVOCABLY once
                // a region is clicked, so it either is empty or holds one choice.
                binding.lvJobArea.setSelectType(LabelsView.SelectType.SINGLE);
                binding.lvJobArea.clearAllSelect();
                binding.tvJobNearby.setSelected(false);
            } else if (mType == TYPE_COMPANY) {
                binding.lvJobArea.setSelectType(LabelsView.SelectType.SINGLE);
                binding.lvJobArea.clearAllSelect();
            }
        });
        binding.bottom.btConfirm.setOnClickListener(view -> {
            if (mType == TYPE_PERSON) {
                // Defaults are restored first so that values from the launch extras are not sent
                // back when nothing is chosen: -1 for trade area, -2 for job area.
                mTradeAreaId = -1;
                mJobAreaValue = -2;
                mJobAreaLabel = "";
                // A hidden nearby option, with no location yet, is not chosen.
                if (binding.tvJobNearby.getVisibility() != View.VISIBLE) binding.tvJobNearby.setSelected(false);
                if (hasTradeArea) {
                    List<TradeAreaBean> selectTradeAreas = binding.lvTradeArea.getSelectLabelDatas();
                    // Example: keeping the prepended "不限" entry returns -1, the same as the
                    // default.
                    mTradeAreaId = selectTradeAreas.get(0).getId();
                }
                if (binding.tvJobNearby.isSelected()) {
                    mJobAreaValue = NEAR_BY;
                    mJobAreaLabel = "附近";
                } else {
                    List<DictBean.REGIONLISTV2> selectRegions = binding.lvJobArea.getSelectLabelDatas();
                    // Any count other than one keeps the -2 default and the empty label.
                    if (selectRegions.size() == 1) {
                        mJobAreaValue = selectRegions.get(0).getValue();
                        mJobAreaLabel = selectRegions.get(0).getLabel();
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt(TRADE_AREA_ID, mTradeAreaId);
                bundle.putInt(JOB_AREA_VALUE, mJobAreaValue);
                bundle.putString(JOB_AREA_LABEL, mJobAreaLabel);
                // Coordinates are sent only for the nearby choice, otherwise null; the nearby
                // option becomes visible only after a non-null location event has set mLatLngBean.
                bundle.putString(LAT, binding.tvJobNearby.isSelected() ? mLatLngBean.getLat() : null);
                bundle.putString(LNG, binding.tvJobNearby.isSelected() ? mLatLngBean.getLng() : null);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else if (mType == TYPE_COMPANY) {
                mJobAreaValue = -2;
                mJobAreaLabel = "";
                List<DictBean.REGIONLISTV2> selectRegions = binding.lvJobArea.getSelectLabelDatas();
                if (selectRegions.size() == 1) {
                    mJobAreaValue = selectRegions.get(0).getValue();
                    mJobAreaLabel = selectRegions.get(0).getLabel();
                }
                Bundle bundle = new Bundle();
                bundle.putInt(JOB_AREA_VALUE, mJobAreaValue);
                bundle.putString(JOB_AREA_LABEL, mJobAreaLabel);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        binding.tvJobNearby.setOnClickListener(view -> {
            // Choosing nearby clears any region choice; the region click listener below does the
            // reverse.
            view.setSelected(true);
            binding.lvJobArea.setSelectType(LabelsView.SelectType.SINGLE);
            binding.lvJobArea.clearAllSelect();
        });
        binding.lvJobArea.setOnLabelClickListener((label, data, position) -> {
            binding.tvJobNearby.setSelected(false);
            binding.lvJobArea.setSelectType(LabelsView.SelectType.SINGLE_IRREVOCABLY);
            binding.lvJobArea.setSelects(position);
        });
    }

    @Override
    protected ActivityJobRegionBinding getViewBinding() {
        return ActivityJobRegionBinding.inflate(getLayoutInflater());
    }

    public void showTradeArea(boolean show) {
        // The flag is kept in step with the visibility, so confirm never reads selections from a
        // hidden trade-area list.
        hasTradeArea = show;
        binding.tvTradeArea.setVisibility(show ? View.VISIBLE : View.GONE);
        binding.lvTradeArea.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void loadData() {
        mViewModel.getTradeArea();
    }

    /**
     * Returns the index of the last entry with this id, or 0, the "不限" entry, when none matches;
     * example: an id absent from the list selects "不限".
     */
    public int getTradeAreaPosition(int id) {
        int position = 0;
        for (int i = 0; i < mTradeAreaBeans.size(); i++) {
            if (mTradeAreaBeans.get(i).getId() == id) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Returns -1 for NEAR_BY, otherwise the index of the last region with this value, or -2 when
     * none matches; initData treats -1 and -2 differently.
     */
    public int getJobAreaPosition(int value) {
        int position = -2;
        if (value == NEAR_BY) { // 附近，特别处理
            position = -1;
        } else {
            for (int i = 0; i < mRegions.size(); i++) {
                if (mRegions.get(i).getValue() == value) {
                    position = i;
                }
            }
        }
        return position;
    }
}
