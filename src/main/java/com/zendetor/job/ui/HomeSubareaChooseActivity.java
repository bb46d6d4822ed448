/*
 * Lets the user tick the job categories shown on home and saves them. Loading takes two steps: all
 * options arrive first and are kept in mOptions, then the current choice is fetched from the
 * server for a login or read from the preferences for a visitor. showOptions marks those ids on
 * the options. Taps toggle the option beans in place, and save collects the ticked ids from
 * mOptions and stores them where they were read from, returning RESULT_OK.
 */
package com.zendetor.job.ui;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.GsonUtils;
import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.HomeSubareaChooseBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.bean.HomeSubareaBean;
import com.zendetor.job.bean.HomeSubareaOptionBean;
import com.zendetor.job.databinding.ActivityHomeSubareaChooseBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the job categories shown on home: kept on the server for a login, in the preferences for a
 * visitor; RESULT_OK once saved.
 */
public class HomeSubareaChooseActivity extends BaseActivity<MainViewModel, ActivityHomeSubareaChooseBinding> {
    BinderAdapter mBinderAdapter;
    /**
     * The options shown; the adapter's rows are these same bean objects, so toggles made through
     * the adapter are what save reads.
     */
    List<HomeSubareaOptionBean> mOptions = new ArrayList<>();

    @Override
    protected ActivityHomeSubareaChooseBinding getViewBinding() {
        return ActivityHomeSubareaChooseBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.titleSubareaChoose.tvTitle.setText("选择感兴趣的分类");
        mBinderAdapter = new BinderAdapter();
        mBinderAdapter.addItemBinder(HomeSubareaOptionBean.class, new HomeSubareaChooseBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rl.setAdapter(mBinderAdapter);

        // The options come first; then the current choice (the login's from the server, a visitor's
        // from the preferences) is marked on them.
        mViewModel.getSubareaOptionsLiveData().observe(this, resource -> resource.handler(new OnCallback<List<HomeSubareaOptionBean>>() {
            @Override
            public void onSuccess(List<HomeSubareaOptionBean> data) {
                // Stored before the choice is requested, since showOptions marks the ids on this
                // list.
                mOptions = data;
                if (isLogin()) {
                    mViewModel.getCustomSubarea();
                } else {
                    String localIds = SystemConst.getLocalSubareaIdsStr();
                    // A visitor's ids are a JSON array such as [3,7]; an empty string, which save
                    // writes when nothing is chosen, means none.
                    List<Integer> ids = TextUtils.isEmpty(localIds) ? new ArrayList<>()
                            : GsonUtils.fromJson(localIds, GsonUtils.getListType(Integer.class));
                    showOptions(ids);
                }
            }
        }));
        mViewModel.getCustomSubareaLiveData().observe(this, resource -> resource.handler(new OnCallback<List<HomeSubareaBean>>() {
            @Override
            public void onSuccess(List<HomeSubareaBean> data) {
                // Only the category ids of the login's choice matter for marking.
                List<Integer> ids = new ArrayList<>();
                for (HomeSubareaBean bean : data) {
                    ids.add(bean.getSubarea_id());
                }
                showOptions(ids);
            }
        }));
        mViewModel.getSaveCustomSubareaLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                setResult(RESULT_OK);
                finish();
            }
        }));
        loadData();
    }

    /**
     * Sets every option's flag from the ids, so an option not listed is cleared; options 3, 5 and
     * 7 with ids [5] leave only 5 ticked.
     */
    private void showOptions(List<Integer> chosenIds) {
        for (HomeSubareaOptionBean option : mOptions) {
            option.setSelect(chosenIds.contains(option.getId()));
        }
        mBinderAdapter.setList(mOptions);
    }

    @Override
    protected void setListener() {
        binding.titleSubareaChoose.ivLeft.setOnClickListener(v -> finish());
        mBinderAdapter.setOnItemClickListener((adapter, view, position) -> {
            HomeSubareaOptionBean option = (HomeSubareaOptionBean) adapter.getItem(position);
            // Flips the bean itself and redraws only that row; nothing is saved until the save
            // tap.
            option.setSelect(!option.isSelect());
            adapter.notifyItemChanged(position);
        });
        binding.btSave.setOnClickListener(v -> save());
    }

    private void save() {
        // Ids are collected in option order: ticking 3 and 7 gives [3, 7].
        List<Integer> ids = new ArrayList<>();
        for (HomeSubareaOptionBean option : mOptions) {
            if (option.isSelect()) {
                ids.add(option.getId());
            }
        }
        if (isLogin()) {
            // For a login the ids go as "3,7", or "" for none, and the screen closes only when the
            // save observer sees success.
            showLoading("");
            mViewModel.saveCustomSubarea(TextUtils.join(",", ids));
        } else {
            // For a visitor they are stored as JSON "[3,7]", or "" for none, and the result is set
            // at once with no server call.
            SystemConst.setLocalSubareaIds(ids.isEmpty() ? "" : GsonUtils.toJson(ids));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void loadData() {
        mViewModel.getSubareaOptions();
    }
}
