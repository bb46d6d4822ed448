/*
 * Shows the saved greeting in a text field and saves an edited one. initData registers the load
 * and save observers, then asks for the current greeting. A save tap sends the field's text, and
 * the screen closes once the server accepts it.
 */
package com.zendetor.job.ui;

import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.bean.GreetPhraseBean;
import com.zendetor.job.databinding.ActivityGreetPhraseBinding;

/**
 * The user's greeting for the first message of a chat, kept by the server.
 */
public class GreetPhraseActivity extends BaseActivity<MainViewModel, ActivityGreetPhraseBinding> {

    public static void skipTo(BaseActivity activity) {
        activity.skipIntent(GreetPhraseActivity.class);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        binding.title.tvTitle.setText("打招呼语设置");
        mViewModel.getGreetPhraseLiveData().observe(this, resource -> resource.handler(new OnCallback<GreetPhraseBean>() {
            @Override
            public void onSuccess(GreetPhraseBean data) {
                // The server's greeting replaces whatever the field holds when the answer arrives.
                binding.etGreet.setText(data.getGreet());
            }
        }));
        mViewModel.getSaveGreetPhraseLiveData().observe(this, resource -> resource.handler(new OnCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                ToastUtils.showShort("保存成功");
                finish();
            }
        }));
        // The first request goes out only after both observers are registered.
        loadData();
    }

    @Override
    protected void setListener() {
        binding.title.ivLeft.setOnClickListener(v -> finish());
        binding.btSave.setOnClickListener(v -> {
            String greet = getStringByUI(binding.etGreet);
            // Empty text is refused here and never reaches the server.
            if (greet.isEmpty()) {
                ToastUtils.showShort("请输入打招呼语");
            } else {
                mViewModel.saveGreetPhrase(greet);
            }
        });
    }

    @Override
    protected void loadData() {
        mViewModel.getGreetPhrase();
    }

    @Override
    protected ActivityGreetPhraseBinding getViewBinding() {
        return ActivityGreetPhraseBinding.inflate(getLayoutInflater());
    }
}
