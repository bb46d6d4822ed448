/*
 * Generic single-field text editor that is opened for a result. skipTo packs the title, tips,
 * content and hint into the extras, and initData shows them. The title and tips texts decide which
 * checks the save button runs. For most titles a valid entry is returned under the CONTENT key
 * with RESULT_OK. For the self-description title the text is instead saved through the view
 * model's changeResume, and the screen closes with RESULT_OK only after that change succeeds.
 */
package com.zendetor.job.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zendetor.job.base.BaseActivity;
import com.zendetor.job.base.SystemConst;
import com.zendetor.job.databinding.ActivityEditContentBinding;

import java.util.HashMap;

public class EditContentActivity extends BaseActivity<MainViewModel, ActivityEditContentBinding> {
    /**
     * 头部大标题
     */
    public static final String TITLE = "title";
    /**
     * 顶部二级标题
     */
    public static final String TIPS = "tips";
    /**
     * 输入框初始内容
     */
    public static final String CONTENT = "content";
    /**
     * 输入框提示文字
     */
    public static final String HINT = "hint";


    private static final String TAG = "EditContentActivity";

    /**
     * Filled from the extras. mTitle and mTips are compared with fixed texts on save, so the exact
     * strings passed to skipTo decide which validation runs.
     */
    private String mTitle = "";
    private String mTips = "";
    private String mContent = "";
    private String mHint = "";


    /**
     * The caller reads the edited text from the CONTENT extra of the result it gets back for
     * requestCode.
     */
    public static void skipTo(BaseActivity activity, String title, String tips, String content, String hint, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(TIPS, tips);
        bundle.putString(CONTENT, content);
        bundle.putString(HINT, hint);
        activity.skipIntentForResult(EditContentActivity.class, bundle, requestCode);
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mTitle = bundle.getString(TITLE);
            mTips = bundle.getString(TIPS);
            mContent = bundle.getString(CONTENT);
            mHint = bundle.getString(HINT);

            binding.titleEditContent.tvEditTitle.setText(mTitle);
            binding.titleEditContent.tvTitleDesc.setText(mTips);
            binding.etContent.setText(mContent);
            binding.etContent.setHint(mHint);

            if (mTitle.equals("职位描述")) {
                // setFilters replaces any filters set by the layout, capping job descriptions at
                // 5000 characters.
                binding.etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5000)});
            }

            // The observer is registered only for the self-description title, which is the only
            // case whose save calls changeResume.
            if (mTitle.equals("自我描述")){
                //监听
                mViewModel.getChangeResumeLiveData().observe(EditContentActivity.this,resource -> {
                    resource.handler(new OnCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            ToastUtils.showShort("修改成功");

                            // Unlike the save path at the end of setListener, this result carries
                            // no CONTENT extra.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            EditContentActivity.this.onFailure(e);
                        }
                    });
                });
            }
        }
    }

    @Override
    protected void setListener() {
        binding.titleEditContent.ivLeft.setOnClickListener(v -> {
            finish();
        });

        binding.titleEditContent.tvEdit.setOnClickListener(v -> {
            String content = getStringByUI(binding.etContent);

            // Empty input is rejected first for every title; the toast reuses the hint text for
            // every title except the job description.
            if (TextUtils.isEmpty(content)) {
                if (mTitle.equals("职位描述")) {
                    ToastUtils.showShort("请输入职位描述");
                } else {
                    ToastUtils.showShort(mHint);
                }
                return;
            }

            if (mTitle.equals("您的姓名")) {
                // Example: a one-character name fails this length check before the character check
                // runs.
                if (content.length() < 2 || content.length() > 20) {
                    ToastUtils.showShort("请输入2-20个字符");
                    return;
                }

                if (!verifyName(content)) {
                    ToastUtils.showShort("请输入汉字或者\"·\"");
                    return;
                }
            }


            // Skills are limited to 6 characters.
            if (mTitle.equals("个人技能")) {
                if (content.length() > 6) {
                    ToastUtils.showShort("请输入不超过6个字");
                    return;
                }
            }

            // Returns without finishing: the screen closes from the observer once the change
            // succeeds, and it stays open on failure.
            if (mTitle.equals("自我描述")) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("description", content);

                mViewModel.changeResume(map);

                return;
            }

            // This check is keyed on the tips text rather than the title, and it accepts input
            // that matches either of two phone patterns.
            if (mTips.equals("常用联系方式")) {
                if (!content.matches(SystemConst.PHONE_REGEX) && !content.matches(SystemConst.PHONE_REGEX2)) {
                    ToastUtils.showShort("请输入正确的手机号或座机号");
                    return;
                }
            }

            if (mTitle.equals("联系邮箱")) {
                if (!content.matches(SystemConst.EMAIL_REGEX)) {
                    ToastUtils.showShort("请输入正确的邮箱");
                    return;
                }
            }


            // Reached only when every check that applies to the current title has passed.
            Intent intent = new Intent();
            intent.putExtra(CONTENT, content);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * Splitting on one or more "·" makes a run of dots count as a single separator, and each piece
     * must be Chinese characters; for example, "张·三" splits into two pieces, and both are checked.
     * The -1 limit keeps the empty pieces left by a leading or trailing dot, so those are checked
     * too.
     */
    public static boolean verifyName(String name) {

        if (name.contains("·")) {
            String[] split = name.split("·+", -1);
            for (String s : split) {
                Log.d(TAG, "verifyName: " + s);
                if (!RegexUtils.isZh(s)) {
                    return false;
                }
            }

            return true;
        }

        return RegexUtils.isZh(name);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected ActivityEditContentBinding getViewBinding() {
        return ActivityEditContentBinding.inflate(getLayoutInflater());
    }
}
