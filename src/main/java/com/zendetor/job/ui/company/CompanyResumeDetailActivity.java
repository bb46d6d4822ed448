/*
 * Loads one resume by id and type and shows it, then lets the company star it, label it and send
 * an interview invitation. Each action goes through the view model and answers on its own LiveData
 * observer, which updates the screen and sets RESULT_OK so the caller refreshes. The label list is
 * fetched on first use and kept in mLabels, and a successful label change reloads the resume. The
 * invite button first fetches the company's positions, and only a non-empty list opens the
 * invitation dialog.
 */
package com.zendetor.job.ui.company;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.gzuliyujiang.wheelpicker.OptionPicker;
import com.zendetor.job.R;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ResumeDetailTitleBinder;
import com.zendetor.job.adapter.ResumeEduBinder;
import com.zendetor.job.adapter.ResumeProjectBinder;
import com.zendetor.job.adapter.ResumeTrainBinder;
import com.zendetor.job.adapter.ResumeWorkBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.CompanyResumeBean;
import com.zendetor.job.bean.JobReleaseBean;
import com.zendetor.job.bean.ResumeBean;
import com.zendetor.job.bean.ResumeLabelBean;
import com.zendetor.job.bean.ResumeTitleBean;
import com.zendetor.job.databinding.ActivityCompanyResumeDetailBinding;
import com.zendetor.job.databinding.DialogInterviewInviteBinding;
import com.zendetor.job.ui.MainViewModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One resume as the company sees it: the person, the job wanted and the sections; the company stars it, puts
 * its labels on it and invites the person to an interview. Returns RESULT_OK when something changed.
 */
public class CompanyResumeDetailActivity extends BaseActivity<MainViewModel, ActivityCompanyResumeDetailBinding> {
    /**
     * Extra keys for the id and for how it is read: TYPE_RESUME or TYPE_DELIVERY.
     */
    public static final String ID = "id";
    public static final String TYPE = "type";
    /** The id is a resume's. */
    public static final int TYPE_RESUME = 1;
    /** The id is an application's (a received resume). */
    public static final int TYPE_DELIVERY = 2;

    /**
     * The id as passed in; it is used only to load, together with mType.
     */
    private String mId;
    /**
     * Defaults to TYPE_RESUME when the extra is absent.
     */
    private int mType;
    /**
     * Null until the first load, and each button handler returns early while it is null. Its id,
     * not mId, is what star, label and invite send.
     */
    private CompanyResumeBean mResume;
    /**
     * Local star state, reset on every load and flipped only after a star request succeeds; each
     * request asks for the opposite of it.
     */
    private boolean mStar;
    private BinderAdapter mAdapter;
    /**
     * Labels the company can put on resumes; empty means not fetched yet, so the label button
     * fetches them first.
     */
    private final List<ResumeLabelBean.Items> mLabels = new ArrayList<>();
    /**
     * Invitation dialog state, rebuilt on every showInvite call. mInviteJob and mInviteDate stay
     * null until chosen, and the send button checks them.
     */
    private DialogInterviewInviteBinding mInviteBinding;
    private AlertDialog mInviteDialog;
    private JobReleaseBean.Items mInviteJob;
    private String mInviteDate;

    /**
     * Overloads for fragment and activity callers; both open for a result with the same extras.
     */
    public static void skipTo(BaseFragment fragment, String id, int type, int requestCode) {
        fragment.skipIntentForResult(CompanyResumeDetailActivity.class, extras(id, type), requestCode);
    }

    public static void skipTo(BaseActivity activity, String id, int type, int requestCode) {
        activity.skipIntentForResult(CompanyResumeDetailActivity.class, extras(id, type), requestCode);
    }

    private static Bundle extras(String id, int type) {
        Bundle bundle = new Bundle();
        bundle.putString(ID, id);
        bundle.putInt(TYPE, type);
        return bundle;
    }

    @Override
    protected ActivityCompanyResumeDetailBinding getViewBinding() {
        return ActivityCompanyResumeDetailBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mId = getIntent().getStringExtra(ID);
        // Read before loadData, which sends it with mId.
        mType = getIntent().getIntExtra(TYPE, TYPE_RESUME);
        binding.title.tvTitle.setText("简历详情");
        mAdapter = new BinderAdapter();
        mAdapter.addItemBinder(ResumeTitleBean.class, new ResumeDetailTitleBinder());
        mAdapter.addItemBinder(ResumeBean.Works.class, new ResumeWorkBinder());
        mAdapter.addItemBinder(ResumeBean.Educations.class, new ResumeEduBinder());
        mAdapter.addItemBinder(ResumeBean.Projects.class, new ResumeProjectBinder());
        mAdapter.addItemBinder(ResumeBean.Trains.class, new ResumeTrainBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mAdapter);

        mViewModel.getCompanyResumeLiveData().observe(this, resource -> resource.handler(new OnCallback<CompanyResumeBean>() {
            @Override
            public void onSuccess(CompanyResumeBean data) {
                // The loaded resume replaces mResume and resets mStar to the server's value.
                mResume = data;
                mStar = data.isStar();
                showResume(data);
                if (mType == TYPE_DELIVERY) {
                    // the application is read now, so the received list changes
                    setResult(RESULT_OK);
                }
            }
        }));
        mViewModel.getStarResumeLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Flipped only on success, so a failed request leaves the button text as it was.
                mStar = !mStar;
                showToast(mStar ? "收藏成功" : "已取消收藏");
                binding.btStar.setText(mStar ? "已收藏" : "收藏");
                setResult(RESULT_OK);
            }
        }));
        mViewModel.getResumeLabelLiveData().observe(this, resource -> resource.handler(new OnCallback<ResumeLabelBean>() {
            @Override
            public void onSuccess(ResumeLabelBean data) {
                // Replaces the cached labels, so later taps reuse them without fetching.
                mLabels.clear();
                mLabels.addAll(data.getItems());
                // The picker opens once the labels arrive, so the first tap on the label button
                // shows it after the fetch.
                showLabelPicker();
            }
        }));
        mViewModel.getMarkResumeLabelLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Reloads the resume so the label row shows the change.
                setResult(RESULT_OK);
                loadData();
            }
        }));
        mViewModel.getPositionsLiveData().observe(this, resource -> resource.handler(new OnCallback<JobReleaseBean>() {
            @Override
            public void onSuccess(JobReleaseBean data) {
                // An empty list only toasts; no dialog opens.
                if (data.getItems().isEmpty()) {
                    showToast("暂无招聘中的职位，请先发布职位");
                    return;
                }
                showInvite(data.getItems());
            }
        }));
        mViewModel.getInviteInterviewLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                showToast("面试邀请已发送");
                // mInviteDialog is set in showInvite before its send button can be pressed.
                mInviteDialog.dismiss();
                setResult(RESULT_OK);
            }
        }));
        loadData();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        binding.btStar.setOnClickListener(v -> {
            if (mResume != null) {
                mViewModel.starResume(mResume.getId(), !mStar);
            }
        });
        binding.btLabel.setOnClickListener(v -> {
            if (mResume == null) {
                return;
            }
            if (mLabels.isEmpty()) {
                mViewModel.getResumeLabel();
            } else {
                showLabelPicker();
            }
        });
        binding.btInvite.setOnClickListener(v -> {
            if (mResume != null) {
                // The positions answer opens the invitation dialog through the positions observer.
                mViewModel.getPositions(1, 1, 100);
            }
        });
    }

    @Override
    protected void loadData() {
        // Sends both id and type; the answer arrives on the resume observer.
        mViewModel.getCompanyResume(mId, mType);
    }

    /**
     * Fills the header, the job-wanted block and the section list. The gender icon shows only for
     * 1 or 2, the age only when non-zero, and empty education or experience values are skipped.
     * For example, age 25 with one value X gives 25岁·X.
     */
    private void showResume(CompanyResumeBean data) {
        binding.tvName.setText(data.getName());
        if (data.getGender() == 1 || data.getGender() == 2) {
            binding.ivGender.setVisibility(View.VISIBLE);
            binding.ivGender.setImageResource(data.getGender() == 1 ? R.drawable.sex_man : R.drawable.sex_woman);
        } else {
            binding.ivGender.setVisibility(View.GONE);
        }
        List<String> info = new ArrayList<>();
        if (data.getAge() != 0) {
            info.add(data.getAge() + "岁");
        }
        addText(info, data.getEdu_value());
        addText(info, data.getWork_exp_value());
        binding.tvInfo.setText(TextUtils.join("·", info));
        binding.tvPhone.setText("联系电话：" + data.getPhone());
        Glide.with(this).load(data.getUser_photo() == null ? null : data.getUser_photo().getUrl())
                .placeholder(R.drawable.my_avatar_default).apply(RequestOptions.circleCropTransform()).into(binding.ivAvatar);

        List<String> labels = new ArrayList<>();
        if (data.getLabelValue() != null) {
            for (ResumeLabelBean.Items label : data.getLabelValue()) {
                labels.add(label.getName());
            }
        }
        // The label row is hidden when the resume has no labels.
        binding.tvLabels.setVisibility(labels.isEmpty() ? View.GONE : View.VISIBLE);
        binding.tvLabels.setText("标签：" + TextUtils.join("、", labels));

        List<String> categories = new ArrayList<>();
        if (data.getInfoCateforyArrObj() != null) {
            for (ResumeBean.InfoCateforyArrObj category : data.getInfoCateforyArrObj()) {
                categories.add(category.getName());
            }
        }
        List<String> regions = new ArrayList<>();
        if (data.getJob_regions() != null) {
            // Region ids whose name comes back empty are dropped from the joined list.
            for (Integer region : data.getJob_regions()) {
                addText(regions, SystemConst.getResumeRegionName(region));
            }
        }
        // Both bounds 0 means negotiable; otherwise, for example, 4000 and 6000 give 4000-6000元.
        String salary = data.getJob_salary_from() == 0 && data.getJob_salary_to() == 0 ? "面议"
                : data.getJob_salary_from() + "-" + data.getJob_salary_to() + "元";
        binding.tvIntent.setText("期望职位：" + TextUtils.join("、", categories)
                + "\n期望地区：" + TextUtils.join("、", regions)
                + "\n期望薪资：" + salary
                + "\n工作性质：" + nonNull(data.getWork_type_value())
                + "\n求职状态：" + nonNull(data.getJob_instant_value()));

        // Each section is a title item with type 1 to 4 (works, educations, projects, trains),
        // followed by its entries.
        List<Object> sections = new ArrayList<>();
        addSection(sections, 1, data.getWorks());
        addSection(sections, 2, data.getEducations());
        addSection(sections, 3, data.getProjects());
        addSection(sections, 4, data.getTrains());
        mAdapter.setList(sections);
        // Commas in the skill text are shown as 、; null shows as empty.
        binding.tvSkill.setText(nonNull(data.getSkill()).replace(",", "、"));
        binding.tvDescription.setText(data.getDescription());
        binding.btStar.setText(mStar ? "已收藏" : "收藏");
    }

    /**
     * Adds the title item even for a null or empty list, telling it the list is empty, and adds
     * entries only when there are some.
     */
    private static void addSection(List<Object> sections, int type, List<?> entries) {
        boolean empty = entries == null || entries.isEmpty();
        sections.add(new ResumeTitleBean(type, empty));
        if (!empty) {
            sections.addAll(entries);
        }
    }

    /**
     * Skips null and empty text, so joins get no doubled separators.
     */
    private static void addText(List<String> list, String text) {
        if (!TextUtils.isEmpty(text)) {
            list.add(text);
        }
    }

    /**
     * Turns null into an empty string before concatenation.
     */
    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /** Picking a label puts it on the resume, or takes it off when it is on. */
    private void showLabelPicker() {
        // The picker shows and returns names, so markResumeLabel receives the label's name, not an
        // id.
        List<String> names = new ArrayList<>();
        for (ResumeLabelBean.Items label : mLabels) {
            names.add(label.getName());
        }
        OptionPicker picker = new OptionPicker(this);
        picker.setTitle("选择标签（再次选择可取消）");
        picker.setData(names);
        picker.setOnOptionPickedListener((position, item) -> mViewModel.markResumeLabel(mResume.getId(), (String) item));
        picker.show();
    }

    /**
     * Builds a fresh dialog each time, with the address prefilled from the resume and the contact
     * and phone from the stored user values. The position row starts on the resume's own job when
     * that job is in the list.
     */
    private void showInvite(List<JobReleaseBean.Items> positions) {
        mInviteJob = null;
        mInviteDate = null;
        mInviteBinding = DialogInterviewInviteBinding.inflate(getLayoutInflater());
        mInviteBinding.rowJob.tvFormName.setText("面试职位");
        mInviteBinding.rowTime.tvFormName.setText("面试时间");
        mInviteBinding.editAddress.tvFormName.setText("面试地址");
        mInviteBinding.editAddress.etFormValue.setHint("请输入面试地址");
        mInviteBinding.editAddress.etFormValue.setText(mResume.getCompany_address());
        mInviteBinding.editContact.tvFormName.setText("联系人");
        mInviteBinding.editContact.etFormValue.setHint("请输入联系人");
        mInviteBinding.editContact.etFormValue.setText(SystemConst.getUserName());
        mInviteBinding.editPhone.tvFormName.setText("联系电话");
        mInviteBinding.editPhone.etFormValue.setHint("请输入联系电话");
        mInviteBinding.editPhone.etFormValue.setInputType(InputType.TYPE_CLASS_PHONE);
        mInviteBinding.editPhone.etFormValue.setText(SystemConst.getPhone());
        mInviteBinding.editRemark.tvFormName.setText("备注");
        mInviteBinding.editRemark.etFormValue.setHint("选填");
        mInviteBinding.bottom.btCancel.setText("取消");
        mInviteBinding.bottom.btConfirm.setText("发送邀请");
        // Preselects the position whose id equals the resume's job id; with no match, mInviteJob
        // stays null and the row is empty.
        for (JobReleaseBean.Items position : positions) {
            if (position.getId() == mResume.getJob_id()) {
                mInviteJob = position;
                mInviteBinding.rowJob.tvFormValue.setText(position.getTitle());
            }
        }
        mInviteBinding.rowJob.getRoot().setOnClickListener(v -> {
            List<String> titles = new ArrayList<>();
            for (JobReleaseBean.Items position : positions) {
                titles.add(position.getTitle());
            }
            OptionPicker picker = new OptionPicker(this);
            picker.setTitle("面试职位");
            picker.setData(titles);
            // indexOf gives -1 while no position is chosen.
            picker.setDefaultPosition(positions.indexOf(mInviteJob));
            picker.setOnOptionPickedListener((position, item) -> {
                mInviteJob = positions.get(position);
                mInviteBinding.rowJob.tvFormValue.setText(mInviteJob.getTitle());
            });
            picker.show();
        });
        mInviteBinding.rowTime.getRoot().setOnClickListener(v -> {
            // The date picker opens on tomorrow.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // A date pick opens a time picker in 24-hour mode, starting at 10:00.
            new DatePickerDialog(this, (datePicker, year, month, day) -> new TimePickerDialog(this, (timePicker, hour, minute) -> {
                // Picker months are 0-based, hence the +1; for example, month 2 is written 03, and
                // hour 9 with minute 5 becomes 09:05:00.
                mInviteDate = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:00", year, month + 1, day, hour, minute);
                // The row shows the first 16 characters, dropping the seconds.
                mInviteBinding.rowTime.tvFormValue.setText(mInviteDate.substring(0, 16));
            }, 10, 0, true).show(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        });
        mInviteBinding.bottom.btCancel.setOnClickListener(v -> mInviteDialog.dismiss());
        // Checks position, time, address, contact and phone in that order; the remark is optional.
        // The dialog stays open until the invite observer dismisses it.
        mInviteBinding.bottom.btConfirm.setOnClickListener(v -> {
            String address = getStringByUI(mInviteBinding.editAddress.etFormValue);
            String contact = getStringByUI(mInviteBinding.editContact.etFormValue);
            String phone = getStringByUI(mInviteBinding.editPhone.etFormValue);
            if (mInviteJob == null) {
                showToast("请选择面试职位");
            } else if (mInviteDate == null) {
                showToast("请选择面试时间");
            } else if (address.isEmpty()) {
                showToast("请输入面试地址");
            } else if (contact.isEmpty()) {
                showToast("请输入联系人");
            } else if (phone.isEmpty()) {
                showToast("请输入联系电话");
            } else {
                mViewModel.inviteInterview(mResume.getId(), mInviteJob.getId(), mInviteDate, address, contact, phone,
                        getStringByUI(mInviteBinding.editRemark.etFormValue));
            }
        });
        // Created after the listeners are set; the cancel and confirm handlers read mInviteDialog
        // only when clicked.
        mInviteDialog = new AlertDialog.Builder(this).setView(mInviteBinding.getRoot()).create();
        mInviteDialog.show();
    }
}
