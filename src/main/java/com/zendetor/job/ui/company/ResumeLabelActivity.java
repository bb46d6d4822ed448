/*
 * Lists the company's resume labels. loadData asks MainViewModel for them, and the observer hands
 * each item to an adapter that renders it with ResumeLabelBinder. No row click is handled here,
 * and the back arrow closes the screen.
 */
package com.zendetor.job.ui.company;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zendetor.job.adapter.BinderAdapter;
import com.zendetor.job.adapter.ResumeLabelBinder;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.bean.ResumeLabelBean;
import com.zendetor.job.databinding.ActivityResumeLabelBinding;
import com.zendetor.job.ui.MainViewModel;

/**
 * The labels the company puts on resumes, each with its colour.
 */
public class ResumeLabelActivity extends BaseActivity<MainViewModel, ActivityResumeLabelBinding> {
    BinderAdapter mAdapter;

    /**
     * Started from another activity for a result under requestCode.
     */
    public static void skipTo(BaseActivity activity, int requestCode) {
        activity.skipIntentForResult(ResumeLabelActivity.class, requestCode);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.title.tvTitle.setText("简历标签设置");
        mAdapter = new BinderAdapter();
        mAdapter.addItemBinder(ResumeLabelBean.Items.class, new ResumeLabelBinder());
        binding.rl.setLayoutManager(new LinearLayoutManager(this));
        binding.rl.setAdapter(mAdapter);
        // Tied to this activity's lifecycle, and registered before loadData issues the request.
        mViewModel.getResumeLabelLiveData().observe(this, resource -> resource.handler(new OnCallback<ResumeLabelBean>() {
            @Override
            public void onSuccess(ResumeLabelBean data) {
                // Each response replaces the whole list, so reloading never duplicates rows.
                mAdapter.setList(data.getItems());
            }
        }));
        loadData();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
    }

    @Override
    protected void loadData() {
        mViewModel.getResumeLabel();
    }

    @Override
    protected ActivityResumeLabelBinding getViewBinding() {
        return ActivityResumeLabelBinding.inflate(getLayoutInflater());
    }
}
