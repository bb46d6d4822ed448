/*
 * Edits the resume on one screen and shows one or both of its parts, chosen by the type extra.
 * loadData asks the view model for the resume and for the option lists at the same time. Each
 * answer is stored and fill runs after each one, but it acts only once both are present. fill
 * seeds mCodes, and show turns each code into its label through optionsOf and nameOf. The pickers
 * write new codes into the same map, and save checks the visible fields against it, builds the
 * request map and calls changeResume, whose success closes the screen.
 */
package com.zendetor.job.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.CodeValueBean;
import com.zendetor.job.bean.ResumeBean;
import com.zendetor.job.bean.ResumeOptionsBean;
import com.zendetor.job.databinding.ActivityBasicPersonInfoBinding;
import com.zendetor.job.databinding.LayoutResumeFormRowBinding;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The resume's basic info and job intention, by type: 1 creates the resume (both parts), 2 the basic info with the
 * resume's open or closed state, 3 the job intention with the job-hunting state. RESULT_OK once the server saved it.
 */
public class BasicPersonInfoActivity extends BaseActivity<MainViewModel, ActivityBasicPersonInfoBinding> {
    /**
     * Extra key that both skipTo methods write and initData reads.
     */
    public static final String TYPE = "type";
    /**
     * Indexed directly by mType, so mType must be 1, 2 or 3; slot 0 is a blank filler.
     */
    private static final String[] TITLES = {"", "创建简历", "基本信息", "求职意向"};
    /**
     * Keys used both in mCodes and in the request; save walks them in this order and reports the
     * first one missing.
     */
    private static final String[] BASIC_FIELDS = {"gender", "birthday", "edu", "work_exp", "marriage", "privacy"};
    /**
     * Salary is stored here as one from-to code and split into two request keys in save.
     */
    private static final String[] INTENTION_FIELDS = {"job_instant", "info_category", "job_regions", "salary", "work_type"};
    int mType;
    /**
     * The options and the resume arrive independently and in either order; fill waits until both
     * are non-null.
     */
    ResumeOptionsBean mOptions;
    ResumeBean mResume;
    /** The chosen code of each picker row, by its field. */
    final HashMap<String, String> mCodes = new HashMap<>();

    /**
     * Started for a result, so the caller learns through RESULT_OK that the resume was saved.
     */
    public static void skipTo(BaseActivity activity, int type, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        activity.skipIntentForResult(BasicPersonInfoActivity.class, bundle, requestCode);
    }

    public static void skipTo(BaseFragment fragment, int type, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        fragment.skipIntentForResult(BasicPersonInfoActivity.class, bundle, requestCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing extra falls back to type 2, the basic-info-only layout.
        mType = getIntent().getIntExtra(TYPE, 2);
        binding.title.tvTitle.setText(TITLES[mType]);
        // Type 3 hides the basic block and type 2 hides the intention block, so type 1 shows both.
        binding.llBasic.setVisibility(mType == 3 ? View.GONE : View.VISIBLE);
        binding.llIntention.setVisibility(mType == 2 ? View.GONE : View.VISIBLE);
        binding.name.tvFormName.setText("姓名");
        binding.name.etFormValue.setHint("请输入姓名");
        binding.phone.tvFormName.setText("手机号");
        binding.phone.etFormValue.setHint("请输入手机号");
        binding.gender.tvFormName.setText("性别");
        binding.birthday.tvFormName.setText("出生日期");
        binding.edu.tvFormName.setText("最高学历");
        binding.workExp.tvFormName.setText("工作经验");
        binding.marriage.tvFormName.setText("婚姻状况");
        binding.privacy.tvFormName.setText("简历状态");
        binding.jobInstant.tvFormName.setText("求职状态");
        binding.category.tvFormName.setText("期望职位");
        binding.region.tvFormName.setText("期望地区");
        binding.salary.tvFormName.setText("期望薪资");
        binding.workType.tvFormName.setText("工作类型");

        // Both success callbacks call fill because either answer may be the second to arrive.
        mViewModel.getResumeOptionsLiveData().observe(this, resource -> resource.handler(new OnCallback<ResumeOptionsBean>() {
            @Override
            public void onSuccess(ResumeOptionsBean data) {
                mOptions = data;
                fill();
            }
        }));
        mViewModel.getResumeLiveData().observe(this, resource -> resource.handler(new OnCallback<ResumeBean>() {
            @Override
            public void onSuccess(ResumeBean data) {
                mResume = data;
                fill();
            }
        }));
        mViewModel.getChangeResumeLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                showToast("保存成功");
                setResult(RESULT_OK);
                finish();
            }
        }));
        // Runs after the observers are attached, so neither answer is missed.
        loadData();
    }

    /** Shows the resume's values once both it and the choices have arrived. */
    void fill() {
        if (mOptions == null || mResume == null) {
            return;
        }
        binding.name.etFormValue.setText(mResume.getName());
        binding.phone.etFormValue.setText(mResume.getPhone());
        // Gender counts as chosen only when it is above 0, so a 0 leaves the row empty and save
        // will ask for it.
        if (mResume.getGender() > 0) {
            mCodes.put("gender", String.valueOf(mResume.getGender()));
        }
        if (!TextUtils.isEmpty(mResume.getBirthday())) {
            mCodes.put("birthday", mResume.getBirthday());
        }
        putCode("edu", mResume.getEdu());
        putCode("work_exp", mResume.getWork_exp());
        putCode("marriage", mResume.getMarriage());
        putCode("privacy", mResume.getPrivacy());
        putCode("job_instant", mResume.getJob_instant());
        putCode("work_type", mResume.getWork_type());
        // Only the first comma-separated category is kept; for example "12,15" shows and resends
        // 12.
        if (!TextUtils.isEmpty(mResume.getInfo_category())) {
            mCodes.put("info_category", mResume.getInfo_category().split(",")[0]);
        }
        // Only the first region is kept, so saving sends back a single region.
        if (mResume.getJob_regions() != null && !mResume.getJob_regions().isEmpty()) {
            mCodes.put("job_regions", String.valueOf(mResume.getJob_regions().get(0)));
        }
        // Rebuilt as from-to, so 3000 and 5000 give "3000-5000". It is kept only if the salary
        // options hold exactly that code; otherwise the row stays empty.
        String salary = mResume.getJob_salary_from() + "-" + mResume.getJob_salary_to();
        if (!TextUtils.isEmpty(nameOf(mOptions.getSalary(), salary))) {
            mCodes.put("salary", salary);
        }
        // Both parts are shown, whatever the type, so the hidden block's rows also get values.
        for (String field : BASIC_FIELDS) {
            show(field);
        }
        for (String field : INTENTION_FIELDS) {
            show(field);
        }
    }

    /**
     * -1 marks a field as not set, so it stays out of mCodes.
     */
    private void putCode(String field, int code) {
        if (code != -1) {
            mCodes.put(field, String.valueOf(code));
        }
    }

    /** Writes the chosen value of field in its row. */
    void show(String field) {
        // No code yet means the row keeps whatever text it already has.
        String code = mCodes.get(field);
        if (code == null) {
            return;
        }
        // A birthday is stored as its own display text; other codes are looked up, and an unknown
        // code shows an empty string.
        rowOf(field).tvFormValue.setText(field.equals("birthday") ? code : nameOf(optionsOf(field), code));
    }

    /**
     * Any name not listed, including "work_type", falls to the default and gets the work type row.
     */
    LayoutResumeFormRowBinding rowOf(String field) {
        switch (field) {
            case "gender":
                return binding.gender;
            case "birthday":
                return binding.birthday;
            case "edu":
                return binding.edu;
            case "work_exp":
                return binding.workExp;
            case "marriage":
                return binding.marriage;
            case "privacy":
                return binding.privacy;
            case "job_instant":
                return binding.jobInstant;
            case "info_category":
                return binding.category;
            case "job_regions":
                return binding.region;
            case "salary":
                return binding.salary;
            default:
                return binding.workType;
        }
    }

    /**
     * Birthday has no options list and falls to the empty list.
     */
    List<CodeValueBean> optionsOf(String field) {
        switch (field) {
            case "gender":
                return mOptions.getGender();
            case "edu":
                return mOptions.getEdu();
            case "work_exp":
                return mOptions.getWork_exp();
            case "marriage":
                return mOptions.getMarriage();
            case "privacy":
                return mOptions.getPrivacy();
            case "job_instant":
                return mOptions.getJob_instant();
            case "info_category":
                return mOptions.getCategories();
            case "job_regions":
                return mOptions.getRegions();
            case "salary":
                return mOptions.getSalary();
            case "work_type":
                return mOptions.getWork_type();
            default:
                return Collections.emptyList();
        }
    }

    /**
     * Linear scan that returns the first matching value, or "" when no option has the code; fill
     * uses that "" to reject an unmatched salary.
     */
    static String nameOf(List<CodeValueBean> options, String code) {
        for (CodeValueBean option : options) {
            if (option.getCode().equals(code)) {
                return option.getValue();
            }
        }
        return "";
    }

    /** Opens the picker of field, titled by its row's label. */
    void pick(String field) {
        // Taps before the options arrive do nothing.
        if (mOptions == null) {
            return;
        }
        LayoutResumeFormRowBinding row = rowOf(field);
        List<CodeValueBean> options = optionsOf(field);
        // Starts on the first entry when nothing is chosen; if codes repeat, the loop ends on the
        // last match.
        int position = 0;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getCode().equals(mCodes.get(field))) {
                position = i;
            }
        }
        OptionPicker picker = new OptionPicker(this);
        picker.setTitle(row.tvFormName.getText());
        picker.setData(options);
        picker.setDefaultPosition(position);
        // Only mCodes and the row change here; nothing reaches the server until save.
        picker.setOnOptionPickedListener((picked, item) -> {
            mCodes.put(field, ((CodeValueBean) item).getCode());
            show(field);
        });
        picker.show();
    }

    void pickBirthday() {
        Calendar calendar = Calendar.getInstance();
        // With no birthday yet, the dialog opens 20 years before today.
        calendar.add(Calendar.YEAR, -20);
        String birthday = mCodes.get("birthday");
        if (birthday != null) {
            // Expects "yyyy-MM-dd". Calendar months start at 0, so "1995-07-03" sets month 6, day
            // 3.
            String[] parts = birthday.split("-");
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        }
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, month, day) -> {
            // Adds 1 back to the month, so year 1995, month 6, day 3 is stored as "1995-07-03".
            mCodes.put("birthday", String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
            show("birthday");
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Capped at now, so no future date can be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        dialog.show();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        // Each listener captures its own field; the birthday row opens the date dialog instead of
        // an option picker.
        for (String field : BASIC_FIELDS) {
            rowOf(field).getRoot().setOnClickListener(v -> {
                if (field.equals("birthday")) {
                    pickBirthday();
                } else {
                    pick(field);
                }
            });
        }
        for (String field : INTENTION_FIELDS) {
            rowOf(field).getRoot().setOnClickListener(v -> pick(field));
        }
        binding.btSave.setOnClickListener(v -> save());
    }

    /** Checks every field of the shown parts, then sends them. */
    void save() {
        // Built fresh on each tap; a failed check returns early and the partly filled map is
        // dropped unsent.
        HashMap<String, Object> map = new HashMap<>();
        // The basic part is checked for types 1 and 2.
        if (mType != 3) {
            String name = getStringByUI(binding.name.etFormValue);
            String phone = getStringByUI(binding.phone.etFormValue);
            // The checks run in order: name, each basic field, phone present, then phone format;
            // only the first failure is shown.
            if (TextUtils.isEmpty(name)) {
                showToast("请输入姓名");
                return;
            }
            for (String field : BASIC_FIELDS) {
                if (!mCodes.containsKey(field)) {
                    showToast("请选择" + rowOf(field).tvFormName.getText());
                    return;
                }
                map.put(field, mCodes.get(field));
            }
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
                return;
            }
            // The pattern comes from SystemConst.PHONE_REGEX.
            if (!phone.matches(SystemConst.PHONE_REGEX)) {
                showToast("请输入正确的手机号");
                return;
            }
            map.put("name", name);
            map.put("phone", phone);
        }
        // The intention part is checked for types 1 and 3.
        if (mType != 2) {
            for (String field : INTENTION_FIELDS) {
                if (!mCodes.containsKey(field)) {
                    showToast("请选择" + rowOf(field).tvFormName.getText());
                    return;
                }
                // Relies on the code having one hyphen; "3000-5000" gives job_salary_from "3000"
                // and job_salary_to "5000".
                if (field.equals("salary")) {
                    String[] salary = mCodes.get(field).split("-");
                    map.put("job_salary_from", salary[0]);
                    map.put("job_salary_to", salary[1]);
                } else {
                    map.put(field, mCodes.get(field));
                }
            }
        }
        // The result comes back through the getChangeResumeLiveData observer set up in initData.
        mViewModel.changeResume(map);
    }

    @Override
    protected void loadData() {
        // Both requests go out at once; fill sorts out their order.
        mViewModel.getResumeOptions();
        mViewModel.getResume();
    }

    @Override
    protected ActivityBasicPersonInfoBinding getViewBinding() {
        return ActivityBasicPersonInfoBinding.inflate(getLayoutInflater());
    }
}
