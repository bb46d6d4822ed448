/*
 * Fills the shared home job row for the four home section binders. Tags with empty text are
 * hidden, and the urgent mark and the distance are reset to hidden.
 */
package com.zendetor.job.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendetor.job.base.SystemConst;
import com.zendetor.job.databinding.ItemHomeJobBinding;

/**
 * Fills the job row of the home sections: title, salary, company and the region, experience and education tags.
 */
class HomeJobRow {

    static void bind(ItemHomeJobBinding binding, String title, String salary, String company, int region,
                     String workYears, String edu) {
        binding.tvTitle.setText(title);
        binding.tvSalary.setText(salary);
        binding.tvCompany.setText(company);
        setTag(binding.tvRegion, SystemConst.getResumeRegionName(region));
        // Only the value "不限" is prefixed, so "不限" reads "经验不限"; any other value shows unchanged.
        setTag(binding.tvWorkYear, "不限".equals(workYears) ? "经验" + workYears : workYears);
        setTag(binding.tvEdu, "不限".equals(edu) ? "学历" + edu : edu);
        // Callers that show these views turn them back on after bind; hiding them here clears
        // state left by a reused row.
        binding.tvUrgent.setVisibility(View.GONE);
        binding.tvDistance.setVisibility(View.GONE);
    }

    private static void setTag(TextView tag, String text) {
        // Null or empty text hides the tag.
        tag.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        tag.setText(text);
    }
}
