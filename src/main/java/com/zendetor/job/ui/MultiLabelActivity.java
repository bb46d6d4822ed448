/*
 * Shows the label groups for one filter type and gives back one chosen code per group. Each skipTo
 * overload packs a type and two parallel arrays, keys and current codes, into the extras. initData
 * reads them and asks the view model for that type's label groups. When the groups arrive, the
 * group at index i is preselected with code i, and on confirm it is returned under key i, so the
 * server's group order must match the key order. Cancel and confirm both wait for the groups to
 * load.
 */
package com.zendetor.job.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.MultiLabelBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.bean.CodeValueBean;
import com.zendetor.job.bean.MoreLabelBean;
import com.zendetor.job.databinding.ActivityMultiLabelBinding;

import java.util.List;

/**
 * The "more" filter: groups of labels, one label chosen in each (the first, "不限", when none). Returns each
 * group's chosen code under the group's key, and its text under the key with "_value" added ("" for "不限").
 */
public class MultiLabelActivity extends BaseActivity<MainViewModel, ActivityMultiLabelBinding> {
    /**
     * Extra names: the filter type string, the result keys in order, and the current codes in the
     * same order.
     */
    public static final String TYPE = "type";
    public static final String KEYS = "keys";
    public static final String CODES = "codes";

    /**
     * Parallel arrays taken from the extras: mCodes[i] is the preselected code for the group
     * returned under mKeys[i].
     */
    private String[] mKeys;
    private String[] mCodes;
    /**
     * Null until the label groups load; the cancel and confirm buttons do nothing before then.
     */
    private List<MoreLabelBean> mGroups;
    private BinderAdapter mAdapter;

    /** The jobs tab: welfare, experience, education and company label. */
    public static void skipTo(BaseFragment fragment, String welfare, String workExp, String edu, String companyLabel, int requestCode) {
        // The keys are listed in the order the groups are paired with them, and each code goes in
        // the slot of its key.
        skipTo(fragment, "job", new String[]{"welfare", "workExp", "edu", "companyLabel"},
                new String[]{welfare, workExp, edu, companyLabel}, requestCode);
    }

    /** The companies tab: welfare. */
    public static void skipTo(BaseFragment fragment, String welfare, int requestCode) {
        skipTo(fragment, "company", new String[]{"welfare"}, new String[]{welfare}, requestCode);
    }

    /** The resumes of the company side: age, education, photo, gender, job-hunting state and work type. */
    public static void skipTo(BaseFragment fragment, String age, String edu, String photo, String gender, String instant,
                              String workType, int requestCode) {
        skipTo(fragment, "resume", new String[]{"age", "edu", "photo", "gender", "instant", "workType"},
                new String[]{age, edu, photo, gender, instant, workType}, requestCode);
    }

    /**
     * Shared by the public overloads, so keys and codes always reach initData with matching
     * lengths.
     */
    private static void skipTo(BaseFragment fragment, String type, String[] keys, String[] codes, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(TYPE, type);
        bundle.putStringArray(KEYS, keys);
        bundle.putStringArray(CODES, codes);
        fragment.skipIntentForResult(MultiLabelActivity.class, bundle, requestCode);
    }

    @Override
    protected ActivityMultiLabelBinding getViewBinding() {
        return ActivityMultiLabelBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mKeys = getIntent().getStringArrayExtra(KEYS);
        mCodes = getIntent().getStringArrayExtra(CODES);
        binding.title.tvTitle.setText("筛选");
        mAdapter = new BinderAdapter();
        mAdapter.addItemBinder(MoreLabelBean.class, new MultiLabelBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mAdapter);
        // Registered before loadData at the end of this method, so the loaded groups are handled
        // when they come.
        mViewModel.getFilterLabelLiveData().observe(this, resource -> resource.handler(new OnCallback<List<MoreLabelBean>>() {
            @Override
            public void onSuccess(List<MoreLabelBean> data) {
                mGroups = data;
                for (int i = 0; i < data.size(); i++) {
                    // A group with no matching code slot gets null, which matches no label, so its
                    // first label is chosen; for the company type only group 0 has a code.
                    select(data.get(i), i < mCodes.length ? mCodes[i] : null);
                }
                // The marks are set before the list is handed to the adapter, so the groups first
                // appear already selected.
                mAdapter.setList(data);
            }
        }));
        loadData();
    }

    @Override
    protected void loadData() {
        // The type is "job", "company" or "resume", as set by the matching skipTo.
        mViewModel.getFilterLabels(getIntent().getStringExtra(TYPE));
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        binding.bottom.btCancel.setOnClickListener(v -> {
            if (mGroups == null) {
                return;
            }
            for (MoreLabelBean group : mGroups) {
                // A null code matches no label, so each group falls back to its first label.
                select(group, null);
            }
            // The marks are changed in place on the shared beans, so the whole list is redrawn.
            mAdapter.notifyDataSetChanged();
        });
        binding.bottom.btConfirm.setOnClickListener(v -> {
            if (mGroups == null) {
                return;
            }
            Intent intent = new Intent();
            // Bounded by both lengths: groups beyond the number of keys are not returned.
            for (int i = 0; i < mGroups.size() && i < mKeys.length; i++) {
                for (CodeValueBean label : mGroups.get(i).getLabels()) {
                    if (label.isSelect()) {
                        // putExtra overwrites, so if a group had several marked labels, the last
                        // one would win.
                        intent.putExtra(mKeys[i], label.getCode());
                        // For key "edu", the first label with code "" gives edu="" and
                        // edu_value=""; any other label gives its code and its text.
                        intent.putExtra(mKeys[i] + "_value", label.getCode().isEmpty() ? "" : label.getValue());
                    }
                }
            }
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /** Marks the label of code chosen in group, or its first label when none has that code. */
    private void select(MoreLabelBean group, String code) {
        List<CodeValueBean> labels = group.getLabels();
        // Stays 0 when no label has the code, so the first label is the fallback.
        int index = 0;
        for (int i = 0; i < labels.size(); i++) {
            labels.get(i).setSelect(false);
            // equals(null) is false, so a null code never matches; if two labels share the code,
            // the later one wins.
            if (labels.get(i).getCode().equals(code)) {
                index = i;
            }
        }
        // An empty group gets no mark, and its selectCode is left as it was.
        if (!labels.isEmpty()) {
            labels.get(index).setSelect(true);
            group.setSelectCode(labels.get(index).getCode());
        }
    }
}
