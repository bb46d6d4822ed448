/*
 * Edits a job's salary in one of two forms and returns the result to the caller through setResult.
 * The full-time form takes a low/high range or a face flag that, when true, hides the range and
 * returns no amounts. The part-time form takes a settlement period (day, week or month) and one
 * amount, which is kept in the LOW extra. The static skipTo methods pack the starting values into
 * extras, initData shows the matching layout and fills it, and the tvEdit handler in setListener
 * validates the input and returns the same keys with RESULT_OK.
 */
package com.zendetor.job.ui.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.zendetor.job.R;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.databinding.ActivitySalaryBinding;
import com.zendetor.job.ui.MainViewModel;

public class SalaryActivity extends BaseActivity<MainViewModel, ActivitySalaryBinding> {
    private static final String TAG = SalaryActivity.class.getSimpleName();
    public static final String PART_TIME = "partTime";//true兼职 false全职
    public static final String FACE = "face";
    //    full time
    public static final String LOW = "low";
    public static final String HIGH = "high";

    //    PART-TIME
    public static final String DAY = "day";
    public static final String WEEK = "week";
    public static final String MONTH = "month";

    private boolean mPartTime;
    private boolean mFace;
    /**
     * mLow and mHigh hold the digits as text; initData replaces them with the extras, which are
     * null when a key was not passed, and the face path sets both to null.
     */
    private String mLow = "";
    private String mHigh = "";
    /**
     * Set from the type extra or by the period radio group; an empty or null value blocks saving
     * in part-time mode.
     */
    private String mType;


    /**
     * Full-time entry point: PART_TIME is false, so initData shows the range layout, and low and
     * high prefill the two fields unless face is true.
     */
    public static void skipTo(BaseActivity baseActivity, boolean face, String low, String high, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PART_TIME, false);
        bundle.putBoolean(FACE, face);
        bundle.putString(LOW, low);
        bundle.putString(HIGH, high);

        baseActivity.skipIntentForResult(SalaryActivity.class, bundle, requestCode);

    }


    /**
     * Part-time entry point. The "type" and LOW keys must match the ones initData and
     * setListener read.
     */
    public static void skipTo(BaseActivity baseActivity, String type, String salary, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(PART_TIME, true);
        bundle.putString("type", type);
        bundle.putString(LOW, salary);

        baseActivity.skipIntentForResult(SalaryActivity.class, bundle, requestCode);
    }

    @Override
    protected ActivitySalaryBinding getViewBinding() {
        return ActivitySalaryBinding.inflate(getLayoutInflater());
    }

    /**
     * Reads the extras once and builds the form; with no extras neither layout's visibility is
     * changed and every field keeps its default.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mPartTime = bundle.getBoolean(PART_TIME);
            if (mPartTime) {
                binding.salary.getRoot().setVisibility(View.GONE);
                binding.salaryParttime.getRoot().setVisibility(View.VISIBLE);
                mType = bundle.getString("type");
                mLow = bundle.getString(LOW);
                // The listener is attached before the saved type is checked below, so the
                // programmatic setChecked also runs through it and mType stays in step with the
                // UI.
                binding.salaryParttime.rg.setOnCheckedChangeListener((group, checkedId) -> {
                    switch (checkedId) {
                        case R.id.rb_day:
                            mType = DAY;
                            break;
                        case R.id.rb_week:
                            mType = WEEK;
                            break;
                        case R.id.rb_month:
                            mType = MONTH;
                            break;
                    }

                });

                // With no type passed, none is checked.
                if (mType != null) switch (mType) {
                    case DAY:
                        binding.salaryParttime.rbDay.setChecked(true);
                        break;
                    case WEEK:
                        binding.salaryParttime.rbWeek.setChecked(true);
                        break;
                    case MONTH:
                        binding.salaryParttime.rbMonth.setChecked(true);
                        break;
                }
                binding.salaryParttime.etLow.setText(mLow);

            } else {
                binding.salary.getRoot().setVisibility(View.VISIBLE);
                binding.salaryParttime.getRoot().setVisibility(View.GONE);
                mFace = bundle.getBoolean(FACE);
                mLow = bundle.getString(LOW);
                mHigh = bundle.getString(HIGH);
                // When the config hides this choice, the face row is gone and mFace is forced to
                // false whatever the caller passed, so only a range can be saved.
                if (!SystemConst.getConfig().isIs_hidden_negotiable()) {
                    binding.salary.cslFace.setVisibility(View.VISIBLE);
                    binding.salary.rg.setOnCheckedChangeListener((group, checkedId) -> {
                        switch (checkedId) {
                            case R.id.rb_false:
                                mFace = false;
                                binding.salary.cslLowHigh.setVisibility(View.VISIBLE);
                                break;
                            case R.id.rb_true:
                                mFace = true;
                                binding.salary.cslLowHigh.setVisibility(View.GONE);
                                break;
                        }
                    });

                    // Because the listener is already set, checking rbTrue also hides the range
                    // fields; for example face = true opens with the range hidden and its fields
                    // left empty.
                    if (mFace) {
                        binding.salary.rbTrue.setChecked(true);
                    } else {
                        binding.salary.rbFalse.setChecked(true);
                        binding.salary.etLow.setText(mLow);
                        binding.salary.etHigh.setText(mHigh);
                    }

                } else {
                    binding.salary.cslFace.setVisibility(View.GONE);
                    mFace = false;
                    binding.salary.etLow.setText(mLow);
                    binding.salary.etHigh.setText(mHigh);
                }
            }
        }


    }

    @Override
    protected void setListener() {
        binding.ivLeft.setOnClickListener(v -> finish());
        // Validates in order and stops at the first failure with a toast, leaving the screen open;
        // only a full pass sets RESULT_OK and finishes.
        binding.tvEdit.setOnClickListener(v -> {
            if (mPartTime) {
                // Any non-empty type passes here, including a passed-in one that matches none of
                // the three period constants.
                if (TextUtils.isEmpty(mType)) {
                    ToastUtils.showShort("请选择结算方式");
                    return;
                }
                mLow = getStringByUI(binding.salaryParttime.etLow);
                if (TextUtils.isEmpty(mLow)) {
                    ToastUtils.showShort("请输入薪资");
                    return;
                }
                // Both bounds are inclusive and rely on the field holding only digits for
                // Integer.parseInt: 9 and 1001 are rejected, 10 and 1000 pass.
                if (Integer.parseInt(mLow) < 10) {
                    ToastUtils.showShort("最低日薪不能低于10");
                    return;
                }

                if (Integer.parseInt(mLow) > 1000) {
                    ToastUtils.showShort("最高日薪不能高于1000");
                    return;
                }


                Intent intent = new Intent();
                intent.putExtra(PART_TIME, mPartTime);
                intent.putExtra("type", mType);
                intent.putExtra(LOW, mLow);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // In face mode no amounts are read or checked, and LOW and HIGH are returned as
                // null.
                if (mFace) {
                    mLow = null;
                    mHigh = null;

                } else {
                    mLow = getStringByUI(binding.salary.etLow);
                    mHigh = getStringByUI(binding.salary.etHigh);
                    if (TextUtils.isEmpty(mLow)) {
                        ToastUtils.showShort("请输入最低薪资");
                        return;
                    }

                    if (TextUtils.isEmpty(mHigh)) {
                        ToastUtils.showShort("请输入最高薪资");
                        return;
                    }
                    // Equal values pass; a low of 5000 with a high of 4000 is rejected before the
                    // config limits are checked.
                    if (Integer.parseInt(mHigh) < Integer.parseInt(mLow)) {
                        ToastUtils.showShort("最高薪资不能低于最低薪资");
                        return;
                    }
                    // A configured limit of 0 or less turns the check off; with a minimum of 3000,
                    // a low of 2500 is rejected.
                    if (SystemConst.getConfig().getMinimum_wage() > 0) {
                        if (Integer.parseInt(mLow) < SystemConst.getConfig().getMinimum_wage()) {
                            ToastUtils.showShort("最低薪资不能低于" + SystemConst.getConfig().getMinimum_wage());
                            return;
                        }
                    }
                    // Only the high value is checked against the maximum, since the order check
                    // above already keeps low at or below high.
                    if (SystemConst.getConfig().getMax_wage() > 0) {
                        if (Integer.parseInt(mHigh) > SystemConst.getConfig().getMax_wage()) {
                            ToastUtils.showShort("最高薪资不能高于" + SystemConst.getConfig().getMax_wage());
                            return;
                        }
                    }
                }

                // Returns PART_TIME with FACE, LOW and HIGH; the part-time branch above returns
                // PART_TIME, type and LOW instead.
                Intent intent = new Intent();
                intent.putExtra(PART_TIME, mPartTime);
                intent.putExtra(FACE, mFace);
                intent.putExtra(LOW, mLow);
                intent.putExtra(HIGH, mHigh);
                setResult(RESULT_OK, intent);
                finish();
            }

        });
    }

    /**
     * Nothing is loaded here; all state comes from the extras read in initData.
     */
    @Override
    protected void loadData() {

    }
}
