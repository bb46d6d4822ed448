/*
 * Two-level category picker whose choices are kept in one ordered list, mSelects. initData reads
 * the limit and the ids chosen before, sets up the left, right and chip lists, and watches the
 * view model's category data. When that data arrives, children whose ids match are marked and
 * collected, the first parent is shown, and the chips are drawn. After that, every tap on a child,
 * on a chip or on Cancel changes both the child's select flag and mSelects, then rebuilds the
 * chips. Confirm turns mSelects into comma-joined parent ids, child ids and names and returns them
 * with RESULT_OK.
 */
package com.zendetor.job.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.MultiChooseLeftBinder;
import com.zendetor.job.adapter.MultiChooseRightBinder;
import com.zendetor.job.adapter.SubareaSelectBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.BaseFragment;
import com.zendetor.job.bean.MultiChooseLeftBean;
import com.zendetor.job.bean.MultiChooseRightBean;
import com.zendetor.job.bean.SubareaBean;
import com.zendetor.job.databinding.ActivityMultiChooseBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The two-level job category chooser: top categories on the left, their sub-categories on the right, up to a
 * given number of sub-categories chosen. Returns the chosen ids and names, comma-separated.
 */
public class MultiChooseActivity extends BaseActivity<MainViewModel, ActivityMultiChooseBinding> {
    public static final String MAX = "max";
    public static final String SELECT_LEFT_IDS = "selectLeftIds";
    public static final String SELECT_RIGHT_IDS = "selectRightIds";
    public static final String SELECT_RIGHT_NAMES = "selectRightNames";

    private int mMax;
    /**
     * Ids chosen before, as strings, used only to mark matching children once the categories load.
     */
    private List<String> mSelectIds;
    /**
     * Replaced by the loaded list, so showLeft and Confirm read the same bean objects that the
     * adapters display.
     */
    private List<MultiChooseLeftBean> mLefts = new ArrayList<>();
    /**
     * The chosen children in the order they were chosen; chips are drawn from this order, and its
     * size is checked against mMax.
     */
    private final List<MultiChooseRightBean> mSelects = new ArrayList<>();
    private BinderAdapter mLeftAdapter;
    private BinderAdapter mRightAdapter;
    private BinderAdapter mSelectAdapter;

    /** max: how many sub-categories may be chosen; selectRightIds: those chosen now, comma-separated ("0" for none). */
    public static void skipTo(BaseFragment fragment, int max, String selectRightIds, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(MAX, max);
        bundle.putString(SELECT_RIGHT_IDS, selectRightIds);
        fragment.skipIntentForResult(MultiChooseActivity.class, bundle, requestCode);
    }

    @Override
    protected ActivityMultiChooseBinding getViewBinding() {
        return ActivityMultiChooseBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // If the caller passes no limit, only one choice is allowed.
        mMax = getIntent().getIntExtra(MAX, 1);
        String ids = getIntent().getStringExtra(SELECT_RIGHT_IDS);
        // A null or empty string gives an empty list, so nothing is preselected. An input like
        // "11,12" gives ["11","12"], and each entry is compared with String.valueOf of a child id.
        mSelectIds = Arrays.asList(TextUtils.isEmpty(ids) ? new String[0] : ids.split(","));
        binding.title.tvTitle.setText("职位分类");
        binding.tvTips.setText("最多选择" + mMax + "个");
        mLeftAdapter = new BinderAdapter();
        mLeftAdapter.addItemBinder(MultiChooseLeftBean.class, new MultiChooseLeftBinder());
        binding.rlLeft.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rlLeft.setAdapter(mLeftAdapter);
        mRightAdapter = new BinderAdapter();
        mRightAdapter.addItemBinder(MultiChooseRightBean.class, new MultiChooseRightBinder());
        binding.rlRight.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rlRight.setAdapter(mRightAdapter);
        mSelectAdapter = new BinderAdapter();
        mSelectAdapter.addItemBinder(SubareaBean.class, new SubareaSelectBinder());
        binding.rlSelect.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        binding.rlSelect.setAdapter(mSelectAdapter);
        mViewModel.getJobCategoryLiveData().observe(this, resource -> resource.handler(new OnCallback<List<MultiChooseLeftBean>>() {
            @Override
            public void onSuccess(List<MultiChooseLeftBean> data) {
                // Marks any child whose id was passed in and adds it to mSelects. This happens in
                // category order, not in the order of the passed ids.
                mLefts = data;
                for (MultiChooseLeftBean left : data) {
                    for (MultiChooseRightBean right : left.getChildren()) {
                        if (mSelectIds.contains(String.valueOf(right.getId()))) {
                            right.setSelect(true);
                            mSelects.add(right);
                        }
                    }
                }
                mLeftAdapter.setList(data);
                // showLeft(0) calls get(0), so it only runs when at least one category exists.
                if (!data.isEmpty()) {
                    showLeft(0);
                }
                showSelects();
            }
        }));
        loadData();
    }

    @Override
    protected void loadData() {
        mViewModel.getJobCategories();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        mLeftAdapter.setOnItemClickListener((adapter, view, position) -> showLeft(position));
        mRightAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Tapping a child selects it or clears it. The limit is checked only when adding, so a
            // child can still be cleared once the limit is reached.
            MultiChooseRightBean right = (MultiChooseRightBean) adapter.getItem(position);
            if (right.isSelect()) {
                right.setSelect(false);
                mSelects.remove(right);
            } else if (mSelects.size() >= mMax) {
                showToast("最多选择" + mMax + "个");
                // When the limit is reached, the method returns early, so nothing changes and
                // nothing is redrawn.
                return;
            } else {
                right.setSelect(true);
                mSelects.add(right);
            }
            adapter.notifyItemChanged(position);
            showSelects();
        });
        mSelectAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The chip position matches the index in mSelects because showSelects builds the chips
            // in that same order. The whole right list is refreshed because the removed child may
            // be on screen under the current parent.
            mSelects.remove(position).setSelect(false);
            mRightAdapter.notifyDataSetChanged();
            showSelects();
        });
        binding.bottom.btCancel.setOnClickListener(v -> {
            // Clears every flag before emptying the list, so no child stays marked as selected.
            for (MultiChooseRightBean right : mSelects) {
                right.setSelect(false);
            }
            mSelects.clear();
            mRightAdapter.notifyDataSetChanged();
            showSelects();
        });
        binding.bottom.btConfirm.setOnClickListener(v -> {
            // A LinkedHashSet drops duplicate parent ids and keeps the order they were first seen.
            // For example, children 11 and 12 under parent 1, then 21 under parent 2, give "1,2",
            // "11,12,21" and three names. With nothing chosen, all three strings are empty.
            Set<Integer> leftIds = new LinkedHashSet<>();
            List<Integer> rightIds = new ArrayList<>();
            List<String> names = new ArrayList<>();
            for (MultiChooseRightBean right : mSelects) {
                for (MultiChooseLeftBean left : mLefts) {
                    if (left.getChildren().contains(right)) {
                        leftIds.add(left.getId());
                    }
                }
                rightIds.add(right.getId());
                names.add(right.getName());
            }
            Intent intent = new Intent();
            intent.putExtra(SELECT_LEFT_IDS, TextUtils.join(",", leftIds));
            intent.putExtra(SELECT_RIGHT_IDS, TextUtils.join(",", rightIds));
            intent.putExtra(SELECT_RIGHT_NAMES, TextUtils.join(",", names));
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /** Marks the top category at position and shows its sub-categories. */
    private void showLeft(int position) {
        // Only the parent at position is flagged. The right adapter gets that parent's own child
        // list, so flags set on children stay there after switching to another parent.
        for (int i = 0; i < mLefts.size(); i++) {
            mLefts.get(i).setSelect(i == position);
        }
        mLeftAdapter.notifyDataSetChanged();
        mRightAdapter.setList(mLefts.get(position).getChildren());
    }

    /**
     * Rebuilds the chip row from mSelects each time, and hides the row when nothing is chosen.
     */
    private void showSelects() {
        List<SubareaBean> chips = new ArrayList<>();
        for (MultiChooseRightBean right : mSelects) {
            chips.add(new SubareaBean(right.getId(), right.getName()));
        }
        mSelectAdapter.setList(chips);
        binding.rlSelect.setVisibility(chips.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
