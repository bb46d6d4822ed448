/*
 * Binds one posted-job row whose action buttons depend on a list type fixed at construction: 1
 * gives the live-posting actions, 2 the stopped-job actions and 3 the topped-job actions. Each
 * bind first hides every tag and action view, then fills the title, date and counters. It then
 * shows tags from the job's top, refresh, expiry and review fields, and finally reveals one action
 * group through the matching layout helper. Because rows are recycled, the initial hide step keeps
 * a row from showing tags or buttons left over from another job.
 */
package com.zendetor.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.binder.QuickViewBindingItemBinder;
import com.zendetor.job.R;
import com.zendetor.job.bean.JobReleaseBean;
import com.zendetor.job.databinding.ItemPositionReleaseBinding;
import com.zendetor.job.utils.FormatDateUtils;

import org.jetbrains.annotations.NotNull;

import java.util.Date;

public class PositionsPageBinder extends QuickViewBindingItemBinder<JobReleaseBean.Items, ItemPositionReleaseBinding> {

    /**
     * List type passed by the caller. Type 2 also suppresses the expiry countdown, the top button
     * and the under-review tag. Any value other than 1, 2 or 3 leaves every action group hidden.
     */
    private int mStatusType;
    public PositionsPageBinder(int type){
        this.mStatusType = type;
    }
    @NonNull
    @Override
    public ItemPositionReleaseBinding onCreateViewBinding(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup, int viewType) {
        return ItemPositionReleaseBinding.inflate(layoutInflater, viewGroup, false);
    }

    @Override
    public void convert(@NonNull BinderVBHolder<ItemPositionReleaseBinding> holder, JobReleaseBean.Items data) {
        // Later steps only turn views on, so the reset below is what clears a recycled row's
        // previous tags and buttons.
        ItemPositionReleaseBinding binding = holder.getViewBinding();
        
        //region 初始化界面
        setGone(binding.tagChecking.getRoot());
        setGone(binding.tagStatus);
        setGone(binding.tvTopTag);
        setGone(binding.tvTopStop);
        setGone(binding.tvRefreshTag);
        setGone(binding.tvRefuseReason);
        setGone(binding.tvTopDeadline);
        setGone(binding.tvTopStopTime);
        setGone(binding.top.getRoot());
        setGone(binding.autoRefresh.getRoot());
        setGone(binding.refresh.getRoot());
        setGone(binding.close.getRoot());
        setGone(binding.edit.getRoot());
        setGone(binding.topDelete.getRoot());
        setGone(binding.topRenew.getRoot());
        setGone(binding.stopDelete.getRoot());
        setGone(binding.stopReset.getRoot());
        setGone(binding.preview.getRoot());
        //endregion

        //region 岗位信息
        binding.tvTitle.setText(String.valueOf(data.getTitle()));
        // Keeps the first 19 characters, the length of a yyyy-MM-dd HH:mm:ss stamp. A shorter
        // string throws StringIndexOutOfBoundsException.
        binding.tvDate.setText(data.getUpdated_at().substring(0,19));
        if (this.mStatusType == 2) {
            setGone(binding.tvExpiryTitle);
            setGone(binding.tvExpiry);
            setGone(binding.tvExpiryDay);
        } else {
            setVisible(binding.tvExpiryTitle);
            setVisible(binding.tvExpiry);
            // The countdown is expiry minus now in milliseconds, divided by 86,400,000 with long
            // division that truncates toward zero. For example, 60 hours left shows 2, and a job
            // that expired 10 hours ago shows 0 rather than -1.
            setVisible(binding.tvExpiryDay);
            // whole days left until expiry
            binding.tvExpiry.setText("" + ((FormatDateUtils.parseDate(data
                    .getExpired_at(), "yyyy-MM-dd HH:mm:ss").getTime() - new Date().getTime()) / (24 * 60 * 60 * 1000)));
        }
        binding.browser.tvNum.setText(String.valueOf(data.getViews()));
        binding.browser.tvName.setText("被浏览");
        binding.collect.tvNum.setText(String.valueOf(data.getCollect_num()));
        binding.collect.tvName.setText("被收藏");
        binding.resume.tvNum.setText(String.valueOf(data.getTotal_apply_resume_num()));
        // Only the resume and interview counters are recolored to color_0078FF. The view and
        // favorite counters keep the layout's default color.
        binding.resume.tvName.setTextColor(getContext().getResources().getColor(R.color.color_0078FF));
        binding.resume.tvNum.setTextColor(getContext().getResources().getColor(R.color.color_0078FF));
        binding.resume.tvName.setText("收到简历");
        binding.invite.tvNum.setText(String.valueOf(data.getInterview_num()));
        binding.invite.tvName.setTextColor(getContext().getResources().getColor(R.color.color_0078FF));
        binding.invite.tvNum.setTextColor(getContext().getResources().getColor(R.color.color_0078FF));
        binding.invite.tvName.setText("面试邀请");

        // The bean's select flag expands the row: selected shows the job_content_down icon and the
        // action bar, otherwise the arrows icon shows and the bar is gone.
        Glide.with(getContext()).load(data.isSelect() ? R.drawable.job_content_down : R.drawable.arrows)
                .into(binding.arrows);
        binding.llAction.setVisibility(data.isSelect() ? View.VISIBLE : View.GONE);
        //endregion

        //region 岗位标签
        if (data.isHas_tops()) {
            setVisible(binding.tvTopTag);
            setVisible(binding.tvTopDeadline);
            try {
                // Only the first top record is read, and is_super == 1 picks the super-top label.
                // Any exception here, such as an empty list or a date that fails to parse, hides
                // only the deadline line.
                JobReleaseBean.Items.HasTop top = data.getHas_top().get(0);
                binding.tvTopTag.setText(top.getIs_super() == 1 ? "超级置顶" : "已置顶");
                Date date = FormatDateUtils.getDate(top.getExpired_at());
                binding.tvTopDeadline.setText("置顶到期：" + FormatDateUtils.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
            }catch (Exception ignore){
                setGone(binding.tvTopDeadline);
            }
        } else {
            // A job with no top gets the top action button, except in the stopped list.
            if (this.mStatusType != 2) {
                setVisible(binding.top.getRoot());
            }
        }
        if (data.getRefresh_cron() > 0) {
            setVisible(binding.tvRefreshTag);
            // For example, refresh_cron 6 gives "每6小时刷新". The same positive value switches the
            // auto-refresh button label in setReleaseLayout.
            binding.tvRefreshTag.setText(String.format("每%d小时刷新", data.getRefresh_cron()));
        }
        // An expired status code of 2 shows the stop tag and the raw expired_at string,
        // unformatted.
        if (data.getExpired_status_code() == 2) {
            setVisible(binding.tvTopStop);
            setVisible(binding.tvTopStopTime);
            binding.tvTopStopTime.setText("停止日期：" + data.getExpired_at());
        }
        // is_validated 0 means under review, and that tag is suppressed in the stopped list. A
        // value of 2 means rejected and shows the reason. Any other value shows neither.
        if (data.getIs_validated() == 0) {
            if (this.mStatusType != 2) {
                setVisible(binding.tagChecking.getRoot());
            }
            // 审核中
        } else if (data.getIs_validated() == 2) {
            // 不通过
            setVisible(binding.tagStatus);
            setVisible(binding.tvRefuseReason);
            binding.tvRefuseReason.setText(data.getValidated_reason());
        }
        //endregion

        //region 不同状态的岗位布局
        switch (this.mStatusType) {
            // Type 1 maps to the release layout, 2 to the stop layout and 3 to the top layout.
            case 1:
                setReleaseLayout(binding, data);
                break;
            case 2:
                setStopLayout(binding, data);
                break;
            case 3:
                setTopLayout(binding, data);
                break;
        }
        //endregion
    }

    /**
     * Shows the auto-refresh, refresh, close, edit and preview buttons with their icons and
     * labels. The top button's icon and label are filled here, but its visibility was already
     * decided by has_tops. data is read only for the refresh toggle label.
     */
    private void setReleaseLayout(ItemPositionReleaseBinding binding, JobReleaseBean.Items data) {
        setVisible(binding.autoRefresh.getRoot());
        setVisible(binding.refresh.getRoot());
        setVisible(binding.close.getRoot());
        setVisible(binding.edit.getRoot());
        setVisible(binding.preview.getRoot());
        Glide.with(getContext()).load(R.drawable.top).into(binding.top.ivCompanyMyMenu);
        binding.top.tvCompanyMyMenu.setText("置顶");
        Glide.with(getContext()).load(R.drawable.auto_refresh).into(binding.autoRefresh.ivCompanyMyMenu);
        binding.autoRefresh.tvCompanyMyMenu.setText(data.getRefresh_cron() > 0 ? "取消刷新" : "自动刷新");
        Glide.with(getContext()).load(R.drawable.refresh).into(binding.refresh.ivCompanyMyMenu);
        binding.refresh.tvCompanyMyMenu.setText("刷新");
        Glide.with(getContext()).load(R.drawable.close).into(binding.close.ivCompanyMyMenu);
        binding.close.tvCompanyMyMenu.setText("关闭");
        Glide.with(getContext()).load(R.drawable.edit).into(binding.edit.ivCompanyMyMenu);
        binding.edit.tvCompanyMyMenu.setText("编辑");
        Glide.with(getContext()).load(R.drawable.preview).into(binding.preview.ivCompanyMyMenu);
        binding.preview.tvCompanyMyMenu.setText("预览");
    }

    /**
     * For the topped list: remove-top, renew-top and preview buttons. The renew button reuses the
     * edit icon, and data is not read.
     */
    private void setTopLayout(ItemPositionReleaseBinding binding, JobReleaseBean.Items data) {
        setVisible(binding.topDelete.getRoot());
        setVisible(binding.topRenew.getRoot());
        setVisible(binding.preview.getRoot());
        Glide.with(getContext()).load(R.drawable.close_top).into(binding.topDelete.ivCompanyMyMenu);
        binding.topDelete.tvCompanyMyMenu.setText("删除置顶");
        Glide.with(getContext()).load(R.drawable.edit).into(binding.topRenew.ivCompanyMyMenu);
        binding.topRenew.tvCompanyMyMenu.setText("置顶续费");
        Glide.with(getContext()).load(R.drawable.preview).into(binding.preview.ivCompanyMyMenu);
        binding.preview.tvCompanyMyMenu.setText("预览");

    }

    /**
     * For the stopped list: delete, republish and preview buttons. The republish button reuses the
     * edit icon, and data is not read.
     */
    private void setStopLayout(ItemPositionReleaseBinding binding, JobReleaseBean.Items data) {
        setVisible(binding.stopDelete.getRoot());
        setVisible(binding.stopReset.getRoot());
        setVisible(binding.preview.getRoot());
        Glide.with(getContext()).load(R.drawable.close_top).into(binding.stopDelete.ivCompanyMyMenu);
        binding.stopDelete.tvCompanyMyMenu.setText("删除职位");
        Glide.with(getContext()).load(R.drawable.edit).into(binding.stopReset.ivCompanyMyMenu);
        binding.stopReset.tvCompanyMyMenu.setText("重新发布");
        Glide.with(getContext()).load(R.drawable.preview).into(binding.preview.ivCompanyMyMenu);
        binding.preview.tvCompanyMyMenu.setText("预览");
    }

    private void setVisible(@NotNull View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * GONE removes the view from layout, so hidden tags and buttons free their space instead of
     * leaving gaps.
     */
    private void setGone(@NotNull View view) {
        view.setVisibility(View.GONE);
    }
}
