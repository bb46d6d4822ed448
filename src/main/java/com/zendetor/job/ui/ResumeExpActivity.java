/*
 * Edits one resume entry of four kinds with one form, using the type (1 to 4) as an index into the
 * label and field-name tables. initData sets the labels from the type; in edit mode fill copies
 * the entry's fields into the form and the time fields. The months, education code and entry id
 * are shared fields set by fill and the pickers, then read by save. save checks the form and sends
 * a map keyed by the type's server field names. A save or a delete that succeeds sets RESULT_OK
 * and closes the screen. Only education loads the option list its picker needs.
 */
package com.zendetor.job.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.bean.CodeValueBean;
import com.zendetor.job.bean.ResumeBean;
import com.zendetor.job.bean.ResumeOptionsBean;
import com.zendetor.job.databinding.ActivityResumeExpBinding;
import com.zendetor.job.utils.DensityUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Adds, edits or deletes one entry of the resume, by type: 1 work, 2 education, 3 project, 4 training. RESULT_OK
 * once the server has taken the change.
 */
public class ResumeExpActivity extends BaseActivity<MainViewModel, ActivityResumeExpBinding> {
    public static final String TYPE = "type";
    public static final String ENTRY = "entry";
    /**
     * The tables are indexed by type, so slot 0 is an unused blank and types 1 to 4 index them
     * directly.
     */
    private static final String[] TITLES = {"", "工作经历", "教育经历", "项目经历", "培训经历"};
    private static final String[] NAMES = {"", "公司名称", "学校名称", "项目名称", "培训机构"};
    private static final String[] SUBS = {"", "职位名称", "所学专业", "担任角色", "培训课程"};
    /**
     * Education is blank here because its content box is hidden.
     */
    private static final String[] CONTENTS = {"", "工作内容", "", "项目描述", "培训内容"};
    /** The form fields of the first two rows of each type. */
    private static final String[][] FIELDS = {{}, {"company_name", "position"}, {"school", "major"}, {"name", "role"},
            {"organization", "course"}};
    int mType;
    /**
     * Stays 0 for a new entry, so save sends no id.
     */
    int mId;
    /**
     * Start month as "yyyy-MM", null until chosen.
     */
    String mStart;
    /** The end month, "" for up to now, null while not chosen. */
    String mEnd;
    /**
     * Education code as a string, null until chosen.
     */
    String mEdu;
    /**
     * Null until the education options load; pickEdu does nothing before then.
     */
    ResumeOptionsBean mOptions;

    public static void skipTo(BaseActivity activity, int type, int requestCode) {
        open(activity, type, null, requestCode);
    }

    public static void skipTo(BaseActivity activity, ResumeBean.Works works, int requestCode) {
        open(activity, 1, works, requestCode);
    }

    public static void skipTo(BaseActivity activity, ResumeBean.Educations educations, int requestCode) {
        open(activity, 2, educations, requestCode);
    }

    public static void skipTo(BaseActivity activity, ResumeBean.Projects projects, int requestCode) {
        open(activity, 3, projects, requestCode);
    }

    public static void skipTo(BaseActivity activity, ResumeBean.Trains trains, int requestCode) {
        open(activity, 4, trains, requestCode);
    }

    private static void open(BaseActivity activity, int type, Serializable entry, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE, type);
        bundle.putSerializable(ENTRY, entry);
        activity.skipIntentForResult(ResumeExpActivity.class, bundle, requestCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to work (1) when the extra is missing.
        mType = getIntent().getIntExtra(TYPE, 1);
        Serializable entry = getIntent().getSerializableExtra(ENTRY);
        // The entry is null when adding, so its presence decides the title and the delete button.
        binding.title.tvTitle.setText((entry == null ? "添加" : "编辑") + TITLES[mType]);
        binding.name.tvFormName.setText(NAMES[mType]);
        binding.name.etFormValue.setHint("请输入" + NAMES[mType]);
        binding.sub.tvFormName.setText(SUBS[mType]);
        binding.sub.etFormValue.setHint("请输入" + SUBS[mType]);
        binding.edu.tvFormName.setText("学历");
        // The education row shows only for type 2; the content box is hidden for it just below.
        binding.edu.getRoot().setVisibility(mType == 2 ? View.VISIBLE : View.GONE);
        binding.start.tvFormName.setText("开始时间");
        binding.end.tvFormName.setText("结束时间");
        binding.llContent.setVisibility(mType == 2 ? View.GONE : View.VISIBLE);
        binding.tvContentName.setText(CONTENTS[mType]);
        if (entry != null) {
            fill(entry);
            binding.btDelete.setVisibility(View.VISIBLE);
        }

        // Only education asks for these options (see loadData).
        mViewModel.getResumeOptionsLiveData().observe(this, resource -> resource.handler(new OnCallback<ResumeOptionsBean>() {
            @Override
            public void onSuccess(ResumeOptionsBean data) {
                mOptions = data;
            }
        }));
        mViewModel.getSaveResumeExpLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                showToast("保存成功");
                setResult(RESULT_OK);
                finish();
            }
        }));
        // Delete, like save, reports RESULT_OK and closes.
        mViewModel.getDeleteResumeExpLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                showToast("删除成功");
                setResult(RESULT_OK);
                finish();
            }
        }));
        loadData();
    }

    /** Shows the entry being edited. */
    void fill(Serializable entry) {
        String name;
        String sub;
        String content = "";
        // The branch is picked by the entry's runtime class; anything not matched earlier is cast
        // to Trains.
        if (entry instanceof ResumeBean.Works) {
            ResumeBean.Works works = (ResumeBean.Works) entry;
            mId = works.getId();
            name = works.getCompany_name();
            sub = works.getPosition();
            mStart = works.getStart_time();
            mEnd = works.getEnd_time();
            content = works.getContent();
        } else if (entry instanceof ResumeBean.Educations) {
            ResumeBean.Educations educations = (ResumeBean.Educations) entry;
            mId = educations.getId();
            name = educations.getSchool();
            sub = educations.getMajor();
            mStart = educations.getStart_time();
            mEnd = educations.getEnd_time();
            // A negative edu counts as not chosen, so save will ask for one.
            mEdu = educations.getEdu() >= 0 ? String.valueOf(educations.getEdu()) : null;
            binding.edu.tvFormValue.setText(educations.getEdu_value());
        } else if (entry instanceof ResumeBean.Projects) {
            ResumeBean.Projects projects = (ResumeBean.Projects) entry;
            mId = projects.getId();
            name = projects.getName();
            sub = projects.getRole();
            mStart = projects.getStart_time();
            mEnd = projects.getEnd_time();
            content = projects.getContent();
        } else {
            ResumeBean.Trains trains = (ResumeBean.Trains) entry;
            mId = trains.getId();
            name = trains.getOrganization();
            sub = trains.getCourse();
            mStart = trains.getStart_time();
            mEnd = trains.getEnd_time();
            content = trains.getContent();
        }
        binding.name.etFormValue.setText(name);
        binding.sub.etFormValue.setText(sub);
        binding.etContent.setText(content);
        // A missing end month becomes "", shown as "至今" (up to now), so save does not ask for one.
        if (mEnd == null) {
            mEnd = "";
        }
        showTimes();
    }

    /**
     * Null shows blank, "" shows "至今", and any other value shows the month.
     */
    void showTimes() {
        binding.start.tvFormValue.setText(mStart);
        binding.end.tvFormValue.setText(mEnd == null ? "" : mEnd.isEmpty() ? "至今" : mEnd);
    }

    /** A month picker; end adds "至今". */
    void pickMonth(boolean end) {
        Calendar calendar = Calendar.getInstance();
        String month = end ? mEnd : mStart;
        // Opens on a month already chosen: "2019-07" sets year 2019, month index 6, day 1;
        // otherwise it opens on today.
        if (!TextUtils.isEmpty(month)) {
            String[] parts = month.split("-");
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, 1);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, (view, year, monthOfYear, day) -> {
            // monthOfYear starts at 0, so July 2019 gives "2019-07"; the zero padding keeps the
            // string order the same as the date order, which save relies on.
            String picked = String.format(Locale.CHINA, "%04d-%02d", year, monthOfYear + 1);
            if (end) {
                mEnd = picked;
            } else {
                mStart = picked;
            }
            showTimes();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Months after today cannot be picked.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        if (end) {
            // Only the end picker gets the "至今" button, which stores "".
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "至今", (d, which) -> {
                mEnd = "";
                showTimes();
            });
        }
        dialog.show();
    }

    void pickEdu() {
        if (mOptions == null) {
            return;
        }
        List<CodeValueBean> options = mOptions.getEdu();
        // Stays 0 when no option matches; a null mEdu matches none, so the first option is
        // preselected.
        int position = 0;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getCode().equals(mEdu)) {
                position = i;
            }
        }
        OptionPicker picker = new OptionPicker(this);
        picker.setTitle("学历");
        picker.setData(options);
        picker.setDefaultPosition(position);
        picker.setOnOptionPickedListener((picked, item) -> {
            mEdu = ((CodeValueBean) item).getCode();
            binding.edu.tvFormValue.setText(((CodeValueBean) item).getValue());
        });
        picker.show();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        binding.edu.getRoot().setOnClickListener(v -> pickEdu());
        binding.start.getRoot().setOnClickListener(v -> pickMonth(false));
        binding.end.getRoot().setOnClickListener(v -> pickMonth(true));
        binding.btSave.setOnClickListener(v -> save());
        binding.btDelete.setOnClickListener(v -> {
            ConfirmPopupView confirmPopupView = new XPopup.Builder(getContext()).dismissOnTouchOutside(false).borderRadius(DensityUtil.dp2px(getContext(), 8))
                    .asConfirm("提示", "确定删除这段" + TITLES[mType] + "吗？", "取消", "删除", () -> mViewModel.deleteResumeExp(mType, mId), null, false);
            setConfirmPopupView(confirmPopupView);
            confirmPopupView.show();
        });
    }

    /** Checks the rows, then sends the entry. */
    void save() {
        String name = getStringByUI(binding.name.etFormValue);
        String sub = getStringByUI(binding.sub.etFormValue);
        // The checks run in order, and only the first failure is shown.
        if (TextUtils.isEmpty(name)) {
            showToast("请输入" + NAMES[mType]);
            return;
        }
        if (TextUtils.isEmpty(sub)) {
            showToast("请输入" + SUBS[mType]);
            return;
        }
        if (mType == 2 && mEdu == null) {
            showToast("请选择学历");
            return;
        }
        if (mStart == null) {
            showToast("请选择开始时间");
            return;
        }
        if (mEnd == null) {
            showToast("请选择结束时间");
            return;
        }
        // Compares "yyyy-MM" strings: "2019-12" is less than "2020-03", so that pair passes the
        // other way round. An end of "" (up to now) skips the check.
        if (!mEnd.isEmpty() && mEnd.compareTo(mStart) < 0) {
            showToast("结束时间不能早于开始时间");
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // The id is sent only when an existing entry is being edited.
        if (mId > 0) {
            map.put("id", mId);
        }
        map.put(FIELDS[mType][0], name);
        map.put(FIELDS[mType][1], sub);
        map.put("start_time", mStart);
        map.put("end_time", mEnd);
        // Education sends its code instead of a content text.
        if (mType == 2) {
            map.put("edu", mEdu);
        } else {
            map.put("content", getStringByUI(binding.etContent));
        }
        mViewModel.saveResumeExp(mType, map);
    }

    @Override
    protected void loadData() {
        // The other types need no options, so nothing loads for them.
        if (mType == 2) {
            mViewModel.getResumeOptions();
        }
    }

    @Override
    protected ActivityResumeExpBinding getViewBinding() {
        return ActivityResumeExpBinding.inflate(getLayoutInflater());
    }
}
