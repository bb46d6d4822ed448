/*
 * Runs one form that posts a new position or edits an existing one, and sends every field in a
 * single save request. initData sets up two LiveData observers and calls loadData; showPosition
 * then copies the edit response into the m-fields and the form rows. Picker rows, the welfare
 * dialog and three child screens (category, salary, description) write back into those same
 * fields. save reads them, checks the required ones in a fixed order and posts a field map. The
 * picker rows and the welfare dialog do nothing until the response's option lists have arrived.
 */
package com.zendetor.job.ui.company;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ReleaseAddressBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.bean.AddressUsedBean;
import com.zendetor.job.bean.CodeValueBean;
import com.zendetor.job.bean.PositionEditBean;
import com.zendetor.job.databinding.ActivityCompanyPositionReleaseBinding;
import com.zendetor.job.ui.EditContentActivity;
import com.zendetor.job.ui.MainViewModel;
import com.zendetor.job.ui.MultiChooseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Posts a new position (no id) or edits the position id: title, category, work type, salary, region, trade
 * area, experience, education, welfare, description, contact and address (typed, or one the company used).
 * Returns RESULT_OK once saved.
 */
public class CompanyPositionReleaseActivity extends BaseActivity<MainViewModel, ActivityCompanyPositionReleaseBinding> {
    /**
     * Extra key for the position id; an absent or null value means a new position.
     */
    public static final String ID = "id";
    /**
     * Request codes that onActivityResult uses to tell which child screen answered: the category
     * chooser, the salary screen or the description editor.
     */
    public static final int REQUEST_CATEGORY = 1;
    public static final int REQUEST_SALARY = 2;
    public static final int REQUEST_CONTENT = 3;
    /** Work type 2 is part-time, paid by the day, week or month. */
    private static final int PART_TIME = 2;

    /**
     * Null while posting; when set, it is sent as the id field on save and picks the title, button
     * and toast text.
     */
    private String mId;
    /**
     * Code/value lists from the edit response; null until it arrives, and pick and chooseWelfare
     * return early until then.
     */
    private PositionEditBean.Options mOptions;
    private BinderAdapter mAddressAdapter;
    /**
     * Chosen category id; 0 means none, which save rejects.
     */
    private int mSubarea;
    /**
     * Work type code, 1 by default; only the value PART_TIME changes how salary is chosen and
     * shown.
     */
    private int mWorkType = 1;
    /**
     * True when the salary is negotiable; then an empty mLow still passes the salary check in
     * save.
     */
    private boolean mFace;
    /**
     * Salary bounds as strings, empty when unset. For part-time only mLow is used and mHigh stays
     * empty, with mSalaryType giving the day, week or month unit.
     */
    private String mLow = "";
    private String mHigh = "";
    private String mSalaryType = SalaryActivity.DAY;
    /**
     * Region code; empty means none is chosen, and save asks for one.
     */
    private String mRegion = "";
    /**
     * Trade area code, sent as is; it starts as "0" and save does not require it.
     */
    private String mTradeArea = "0";
    /**
     * Experience and education codes; empty when unset or when the loaded display value matches no
     * option.
     */
    private String mWorkExp = "";
    private String mEdu = "";
    /**
     * Codes of the chosen welfare options, joined with commas on save.
     */
    private final List<String> mWelfare = new ArrayList<>();
    private String mContent = "";

    /** id: the position to edit, null to post a new one. */
    public static void skipTo(BaseFragment fragment, String id, int requestCode) {
        // Opened for a result so the caller can refresh when this screen finishes with RESULT_OK.
        Bundle bundle = new Bundle();
        bundle.putString(ID, id);
        fragment.skipIntentForResult(CompanyPositionReleaseActivity.class, bundle, requestCode);
    }

    @Override
    protected ActivityCompanyPositionReleaseBinding getViewBinding() {
        return ActivityCompanyPositionReleaseBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mId = getIntent().getStringExtra(ID);
        binding.titleRelease.tvEditTitle.setText(mId == null ? "发布职位" : "编辑职位");
        binding.titleRelease.tvTitleDesc.setText("信息越完整，越能吸引合适的求职者");
        binding.titleRelease.tvEdit.setText(mId == null ? "发布" : "保存");
        binding.editTitle.tvFormName.setText("职位名称");
        binding.editTitle.etFormValue.setHint("请输入职位名称");
        binding.rowCategory.tvFormName.setText("职位类别");
        binding.rowWorkType.tvFormName.setText("工作性质");
        binding.rowSalary.tvFormName.setText("薪资待遇");
        binding.rowRegion.tvFormName.setText("工作区域");
        binding.rowTradeArea.tvFormName.setText("所在商圈");
        binding.rowWorkExp.tvFormName.setText("经验要求");
        binding.rowEdu.tvFormName.setText("学历要求");
        binding.rowWelfare.tvFormName.setText("福利待遇");
        binding.rowContent.tvFormName.setText("职位描述");
        binding.rowContent.tvFormValue.setHint("请填写");
        binding.editContactName.tvFormName.setText("联系人");
        binding.editContactName.etFormValue.setHint("请输入联系人");
        binding.editContactTel.tvFormName.setText("联系电话");
        binding.editContactTel.etFormValue.setHint("请输入联系电话");
        // Phone input type, so the keyboard offers digits for the contact number.
        binding.editContactTel.etFormValue.setInputType(InputType.TYPE_CLASS_PHONE);
        binding.editAddress.tvFormName.setText("工作地址");
        binding.editAddress.etFormValue.setHint("请输入工作地址");
        // Adapter for the addresses the company used before; tapping one copies it into the
        // address field.
        mAddressAdapter = new BinderAdapter();
        mAddressAdapter.addItemBinder(AddressUsedBean.class, new ReleaseAddressBinder());
        binding.rlAddress.setLayoutManager(new LinearLayoutManager(this));
        binding.rlAddress.setAdapter(mAddressAdapter);

        // Edit data arrives here for both modes, because loadData sends mId whether or not it is
        // null.
        mViewModel.getPositionEditLiveData().observe(this, resource -> resource.handler(new OnCallback<PositionEditBean>() {
            @Override
            public void onSuccess(PositionEditBean data) {
                showPosition(data);
            }
        }));
        // A successful save ends the screen with RESULT_OK; validation has already run in save.
        mViewModel.getSavePositionLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                showToast(mId == null ? "发布成功" : "保存成功");
                setResult(RESULT_OK);
                finish();
            }
        }));
        loadData();
    }

    /**
     * Copies the edit response into the fields and rows. Work type, region and trade area come as
     * codes and are shown through valueOf. Experience and education come as display values, so
     * codeOf first turns them back into codes. For example, a work_years_value equal to an
     * option's value yields that option's code; no match leaves both the code and the row empty.
     */
    private void showPosition(PositionEditBean data) {
        mOptions = data.getOptions();
        binding.editTitle.etFormValue.setText(data.getTitle());
        mSubarea = data.getSubarea();
        binding.rowCategory.tvFormValue.setText(data.getSubarea_name());
        // A work type of 0 or less keeps the default 1.
        if (data.getWork_type() > 0) {
            mWorkType = data.getWork_type();
        }
        binding.rowWorkType.tvFormValue.setText(valueOf(mOptions.getWork_type(), String.valueOf(mWorkType)));
        // Salary numbers are read only for an existing position (id above 0), so a new form keeps
        // them empty. A bound of 0 also becomes empty, so the row and the save check treat it as
        // unset.
        if (data.getId() > 0) {
            mFace = data.getSalary_face() == 1;
            mLow = data.getSalary_low() > 0 ? String.valueOf(data.getSalary_low()) : "";
            mHigh = data.getSalary_high() > 0 ? String.valueOf(data.getSalary_high()) : "";
        }
        // An empty salary type keeps the default day unit.
        if (!TextUtils.isEmpty(data.getSalary_type())) {
            mSalaryType = data.getSalary_type();
        }
        showSalary();
        // A region of 0 becomes an empty string, so save asks for a region.
        mRegion = data.getRegion() > 0 ? String.valueOf(data.getRegion()) : "";
        binding.rowRegion.tvFormValue.setText(valueOf(mOptions.getRegions(), mRegion));
        // The trade area is always converted, so 0 becomes "0" and is sent as such.
        mTradeArea = String.valueOf(data.getTrade_area_id());
        binding.rowTradeArea.tvFormValue.setText(valueOf(mOptions.getTrade_areas(), mTradeArea));
        mWorkExp = codeOf(mOptions.getWork_exp(), data.getWork_years_value());
        binding.rowWorkExp.tvFormValue.setText(valueOf(mOptions.getWork_exp(), mWorkExp));
        mEdu = codeOf(mOptions.getEdu(), data.getEdu_value());
        binding.rowEdu.tvFormValue.setText(valueOf(mOptions.getEdu(), mEdu));
        // Cleared before refilling, so a second response does not add duplicate codes.
        mWelfare.clear();
        if (data.getWelfare_value() != null) {
            for (CodeValueBean welfare : data.getWelfare_value()) {
                mWelfare.add(welfare.getCode());
            }
        }
        showWelfare();
        // Null content becomes an empty string, so the isEmpty check in save works.
        mContent = data.getContent() == null ? "" : data.getContent();
        binding.rowContent.tvFormValue.setText(mContent);
        binding.editContactName.etFormValue.setText(data.getContact_name());
        binding.editContactTel.etFormValue.setText(data.getContact_tel());
        binding.editAddress.etFormValue.setText(data.getAddress());
        // The "used addresses" label is hidden when the list is empty.
        binding.tvAddressUsed.setVisibility(data.getAddresses().isEmpty() ? View.GONE : View.VISIBLE);
        // Marks as selected each used address whose name equals the loaded address exactly; two
        // rows with the same name would both show selected.
        for (AddressUsedBean address : data.getAddresses()) {
            address.setSelect(address.getName().equals(data.getAddress()));
        }
        mAddressAdapter.setList(data.getAddresses());
    }

    @Override
    protected void setListener() {
        binding.titleRelease.ivLeft.setOnClickListener(v -> finish());
        // Opens the chooser limited to one pick, preselecting the current id, or "0" when none is
        // chosen.
        binding.rowCategory.getRoot().setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putInt(MultiChooseActivity.MAX, 1);
            bundle.putString(MultiChooseActivity.SELECT_RIGHT_IDS, mSubarea > 0 ? String.valueOf(mSubarea) : "0");
            skipIntentForResult(MultiChooseActivity.class, bundle, REQUEST_CATEGORY);
        });
        binding.rowWorkType.getRoot().setOnClickListener(v -> pick("工作性质", mOptions == null ? null : mOptions.getWork_type(),
                String.valueOf(mWorkType), option -> {
                    int workType = Integer.parseInt(option.getCode());
                    // For example, going from 1 to 3 keeps the salary, while 1 to 2 or 2 to 3
                    // clears it; mSalaryType is kept either way.
                    if ((workType == PART_TIME) != (mWorkType == PART_TIME)) {
                        // full-time and part-time pay are set differently, so the salary is set again
                        mFace = false;
                        mLow = "";
                        mHigh = "";
                    }
                    mWorkType = workType;
                    binding.rowWorkType.tvFormValue.setText(option.getValue());
                    // Redraws the salary row so it matches the new work type and the kept or
                    // cleared values.
                    showSalary();
                }));
        // Part-time passes the unit and one amount; any other type passes the negotiable flag and
        // the low-high range.
        binding.rowSalary.getRoot().setOnClickListener(v -> {
            if (mWorkType == PART_TIME) {
                SalaryActivity.skipTo(this, mSalaryType, mLow, REQUEST_SALARY);
            } else {
                SalaryActivity.skipTo(this, mFace, mLow, mHigh, REQUEST_SALARY);
            }
        });
        // Each picker row opens on the option whose code is current. On a pick it stores the code
        // and shows the value.
        binding.rowRegion.getRoot().setOnClickListener(v -> pick("工作区域", mOptions == null ? null : mOptions.getRegions(), mRegion, option -> {
            mRegion = option.getCode();
            binding.rowRegion.tvFormValue.setText(option.getValue());
        }));
        binding.rowTradeArea.getRoot().setOnClickListener(v -> pick("所在商圈", mOptions == null ? null : mOptions.getTrade_areas(), mTradeArea, option -> {
            mTradeArea = option.getCode();
            binding.rowTradeArea.tvFormValue.setText(option.getValue());
        }));
        binding.rowWorkExp.getRoot().setOnClickListener(v -> pick("经验要求", mOptions == null ? null : mOptions.getWork_exp(), mWorkExp, option -> {
            mWorkExp = option.getCode();
            binding.rowWorkExp.tvFormValue.setText(option.getValue());
        }));
        binding.rowEdu.getRoot().setOnClickListener(v -> pick("学历要求", mOptions == null ? null : mOptions.getEdu(), mEdu, option -> {
            mEdu = option.getCode();
            binding.rowEdu.tvFormValue.setText(option.getValue());
        }));
        binding.rowWelfare.getRoot().setOnClickListener(v -> chooseWelfare());
        // The editor gets the current text and returns the new one under REQUEST_CONTENT.
        binding.rowContent.getRoot().setOnClickListener(v ->
                EditContentActivity.skipTo(this, "职位描述", "介绍职位的工作内容和任职要求", mContent, "请输入职位描述", REQUEST_CONTENT));
        // Clears every row's flag, selects the tapped row, redraws the list and copies its name
        // into the address field. Typing in the field afterwards does not change the flags.
        mAddressAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (Object item : adapter.getData()) {
                ((AddressUsedBean) item).setSelect(false);
            }
            AddressUsedBean address = (AddressUsedBean) adapter.getItem(position);
            address.setSelect(true);
            adapter.notifyDataSetChanged();
            binding.editAddress.etFormValue.setText(address.getName());
        });
        binding.titleRelease.tvEdit.setOnClickListener(v -> save());
    }

    /**
     * Reads the title, address and phone, then checks the required values in order and toasts only
     * the first one missing. Contact name, trade area, experience, education and welfare are not
     * required. Only when every check passes is the map built and sent; the answer arrives on the
     * save observer.
     */
    private void save() {
        String title = getStringByUI(binding.editTitle.etFormValue);
        String address = getStringByUI(binding.editAddress.etFormValue);
        String contactTel = getStringByUI(binding.editContactTel.etFormValue);
        if (title.isEmpty()) {
            showToast("请输入职位名称");
        } else if (mSubarea == 0) {
            showToast("请选择职位类别");
        } else if (!mFace && mLow.isEmpty()) {
            showToast("请设置薪资待遇");
        } else if (mRegion.isEmpty()) {
            showToast("请选择工作区域");
        } else if (mContent.isEmpty()) {
            showToast("请输入职位描述");
        } else if (contactTel.isEmpty()) {
            showToast("请输入联系电话");
        } else if (address.isEmpty()) {
            showToast("请输入工作地址");
        } else {
            HashMap<String, Object> fields = new HashMap<>();
            // The id key is put only when editing, so a new position's map has no id.
            if (mId != null) {
                fields.put("id", mId);
            }
            fields.put("title", title);
            fields.put("subarea", mSubarea);
            fields.put("work_type", mWorkType);
            fields.put("salary_face", mFace ? 1 : 0);
            fields.put("salary_low", mLow);
            fields.put("salary_high", mHigh);
            fields.put("salary_type", mSalaryType);
            fields.put("region", mRegion);
            fields.put("trade_area_id", mTradeArea);
            fields.put("work_exp", mWorkExp);
            fields.put("edu", mEdu);
            // For example, the codes "3" and "5" become "3,5", and no welfare gives an empty
            // string.
            fields.put("welfare", TextUtils.join(",", mWelfare));
            fields.put("content", mContent);
            fields.put("contact_name", getStringByUI(binding.editContactName.etFormValue));
            fields.put("contact_tel", contactTel);
            fields.put("address", address);
            mViewModel.savePosition(fields);
        }
    }

    /**
     * Formats the salary row from the fields. Part-time shows mLow per week or month, and any
     * other mSalaryType shows per day; for example, 150 with week gives 150元/周. Otherwise it shows
     * the negotiable text when mFace is set, or low-high per month, such as 3000-5000元/月. An empty
     * mLow leaves the row blank in both cases.
     */
    private void showSalary() {
        String salary;
        if (mWorkType == PART_TIME) {
            String unit = SalaryActivity.WEEK.equals(mSalaryType) ? "周" : SalaryActivity.MONTH.equals(mSalaryType) ? "月" : "天";
            salary = mLow.isEmpty() ? "" : mLow + "元/" + unit;
        } else {
            salary = mFace ? "面议" : mLow.isEmpty() ? "" : mLow + "-" + mHigh + "元/月";
        }
        binding.rowSalary.tvFormValue.setText(salary);
    }

    /**
     * Shows a multi-choice dialog over the welfare options, prechecked from mWelfare. The checked
     * array changes while the dialog is open and is copied into mWelfare only on confirm, in
     * option order, so cancelling keeps the old selection.
     */
    private void chooseWelfare() {
        if (mOptions == null) {
            return;
        }
        List<CodeValueBean> options = mOptions.getWelfare();
        String[] names = new String[options.size()];
        boolean[] checked = new boolean[options.size()];
        for (int i = 0; i < options.size(); i++) {
            names[i] = options.get(i).getValue();
            checked[i] = mWelfare.contains(options.get(i).getCode());
        }
        new AlertDialog.Builder(this).setTitle("福利待遇")
                .setMultiChoiceItems(names, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    mWelfare.clear();
                    for (int i = 0; i < options.size(); i++) {
                        if (checked[i]) {
                            mWelfare.add(options.get(i).getCode());
                        }
                    }
                    showWelfare();
                }).show();
    }

    /**
     * Lists the names of the chosen options in option order, joined by 、. Codes with no matching
     * option are not shown, and nothing is shown while mOptions is null.
     */
    private void showWelfare() {
        List<String> names = new ArrayList<>();
        if (mOptions != null) {
            for (CodeValueBean option : mOptions.getWelfare()) {
                if (mWelfare.contains(option.getCode())) {
                    names.add(option.getValue());
                }
            }
        }
        binding.rowWelfare.tvFormValue.setText(TextUtils.join("、", names));
    }

    /** A one-choice picker over options, opened on the option whose code is current. */
    private void pick(String title, List<CodeValueBean> options, String current, Picked picked) {
        // With no option list, no picker opens.
        if (options == null) {
            return;
        }
        // Defaults to the first option when current matches none, such as an empty region; with
        // duplicate codes the last match wins.
        int selected = 0;
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).getCode().equals(current)) {
                selected = i;
            }
        }
        OptionPicker picker = new OptionPicker(this);
        picker.setTitle(title);
        picker.setData(options);
        picker.setDefaultPosition(selected);
        // The cast holds because setData was given CodeValueBean items.
        picker.setOnOptionPickedListener((position, item) -> picked.onPicked((CodeValueBean) item));
        picker.show();
    }

    /**
     * Callback that receives the option picked in pick.
     */
    private interface Picked {
        void onPicked(CodeValueBean option);
    }

    /**
     * Linear search from code to display value; returns an empty string when no option matches,
     * which leaves the row blank.
     */
    private static String valueOf(List<CodeValueBean> options, String code) {
        for (CodeValueBean option : options) {
            if (option.getCode().equals(code)) {
                return option.getValue();
            }
        }
        return "";
    }

    /**
     * Reverse lookup from display value to code; the first match wins, and an empty string means
     * no match.
     */
    private static String codeOf(List<CodeValueBean> options, String value) {
        for (CodeValueBean option : options) {
            if (option.getValue().equals(value)) {
                return option.getCode();
            }
        }
        return "";
    }

    /**
     * Ignores cancelled results and results without data, then updates the field for the request
     * code and redraws its row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CATEGORY) {
            String ids = data.getStringExtra(MultiChooseActivity.SELECT_RIGHT_IDS);
            // The chooser returns comma-separated ids and only the first is kept; for example,
            // "12,15" gives 12. An empty value gives 0, so save asks for a category again.
            mSubarea = TextUtils.isEmpty(ids) ? 0 : Integer.parseInt(ids.split(",")[0]);
            binding.rowCategory.tvFormValue.setText(data.getStringExtra(MultiChooseActivity.SELECT_RIGHT_NAMES));
        } else if (requestCode == REQUEST_SALARY) {
            // The salary screen says which mode it answered in. Part-time returns a unit and one
            // amount, so mHigh and mFace are reset.
            if (data.getBooleanExtra(SalaryActivity.PART_TIME, false)) {
                mSalaryType = data.getStringExtra("type");
                mLow = data.getStringExtra(SalaryActivity.LOW);
                mHigh = "";
                mFace = false;
            } else {
                // For a range, choosing negotiable clears both bounds.
                mFace = data.getBooleanExtra(SalaryActivity.FACE, false);
                mLow = mFace ? "" : data.getStringExtra(SalaryActivity.LOW);
                mHigh = mFace ? "" : data.getStringExtra(SalaryActivity.HIGH);
            }
            showSalary();
        } else if (requestCode == REQUEST_CONTENT) {
            // Stores the edited description that save checks and sends.
            mContent = data.getStringExtra(EditContentActivity.CONTENT);
            binding.rowContent.tvFormValue.setText(mContent);
        }
    }

    @Override
    protected void loadData() {
        // mId is passed even when null; the edit observer fills the form either way.
        mViewModel.getPositionEdit(mId);
    }
}
