/*
 * Edits the resume's skill list in memory and saves it as one string. The list starts from the
 * extra; the label view shows it, and a tap on a label removes that skill. Typed or offered skills
 * pass through add's checks. The offered skills load into a three-column grid. Save joins the list
 * with "|" and sends it under "skill"; when that succeeds it sets RESULT_OK and closes.
 */
package com.zendetor.job.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ResumeSkillAddBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.bean.ResumeSkillAddBean;
import com.zendetor.job.databinding.ActivityResumeSkillBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The resume's skills: remove a chosen one, add one typed or offered, and save them ("|"-separated) through
 * changeResume. RESULT_OK once saved.
 */
public class ResumeSkillActivity extends BaseActivity<MainViewModel, ActivityResumeSkillBinding> {
    public static final String SKILLS = "skills";
    /**
     * A new skill is refused once the list holds this many.
     */
    private static final int MAX_SKILLS = 10;
    private static final int MAX_LENGTH = 6;
    /**
     * Edited in place; its order is the order shown and the order joined on save.
     */
    final ArrayList<String> mSkills = new ArrayList<>();
    BinderAdapter mAdapter;

    public static void skipTo(BaseActivity activity, ArrayList<String> skills, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(SKILLS, skills);
        activity.skipIntentForResult(ResumeSkillActivity.class, bundle, requestCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.title.tvTitle.setText("个人技能");
        ArrayList<String> skills = getIntent().getStringArrayListExtra(SKILLS);
        if (skills != null) {
            mSkills.addAll(skills);
        }
        showSkills();
        mAdapter = new BinderAdapter();
        mAdapter.addItemBinder(ResumeSkillAddBean.class, new ResumeSkillAddBinder());
        binding.rl.setLayoutManager(new GridLayoutManager(getContext(), 3));
        binding.rl.setAdapter(mAdapter);

        mViewModel.getResumeSkillsLiveData().observe(this, resource -> resource.handler(new OnCallback<List<ResumeSkillAddBean>>() {
            @Override
            public void onSuccess(List<ResumeSkillAddBean> data) {
                // Fills the three-column grid of offered skills.
                mAdapter.setList(data);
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
        loadData();
    }

    void showSkills() {
        binding.lvSkill.setLabels(mSkills);
        binding.tvSkillEmpty.setVisibility(mSkills.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Adds skill unless it is empty, too long, already there, or the list is full. */
    void add(String skill) {
        // Checks run in order: empty, too long, duplicate, full; only the first failure is shown.
        if (TextUtils.isEmpty(skill)) {
            showToast("请输入技能");
        } else if (skill.length() > MAX_LENGTH) {
            showToast("请输入不超过6个字");
        } else if (mSkills.contains(skill)) {
            showToast("已添加该技能");
        } else if (mSkills.size() >= MAX_SKILLS) {
            showToast("最多添加" + MAX_SKILLS + "个技能");
        } else {
            mSkills.add(skill);
            showSkills();
            // Clears the typed box even when the skill came from the offered grid.
            binding.etSkill.setText("");
        }
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        binding.lvSkill.setOnLabelClickListener((label, data, position) -> {
            // The label view shows mSkills in order, so the tapped position is the list index.
            mSkills.remove(position);
            showSkills();
        });
        // "|" is the separator used on save, so it is removed from typed text; "C|C++" becomes
        // "CC++" (4 characters) and passes.
        binding.tvAdd.setOnClickListener(v -> add(getStringByUI(binding.etSkill).replace("|", "")));
        mAdapter.setOnItemClickListener((adapter, view, position) -> add(((ResumeSkillAddBean) adapter.getItem(position)).getName()));
        binding.btSave.setOnClickListener(v -> {
            HashMap<String, Object> map = new HashMap<>();
            // ["Java", "SQL"] becomes "Java|SQL"; an empty list sends "".
            map.put("skill", TextUtils.join("|", mSkills));
            mViewModel.changeResume(map);
        });
    }

    @Override
    protected void loadData() {
        mViewModel.getResumeSkills();
    }

    @Override
    protected ActivityResumeSkillBinding getViewBinding() {
        return ActivityResumeSkillBinding.inflate(getLayoutInflater());
    }
}
