/*
 * Holds the choice list of every picker in the resume editors, one CodeValueBean list per picker,
 * with getters only; each list may be null when absent. A salary code such as "3000-5000" reads as
 * from 3000 to 5000, but this class itself does not split it.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * The choices of the resume editors' pickers, each a code and its name; a salary's code is "from-to".
 */
public class ResumeOptionsBean {
    private List<CodeValueBean> gender;
    private List<CodeValueBean> edu;
    private List<CodeValueBean> work_exp;
    private List<CodeValueBean> marriage;
    private List<CodeValueBean> privacy;
    private List<CodeValueBean> job_instant;
    private List<CodeValueBean> work_type;
    private List<CodeValueBean> regions;
    /**
     * Splitting a salary code on "-" gives two parts, such as "3000" and "5000"; a code without a
     * hyphen gives a single part, so a reader has to check the count before using the second.
     */
    private List<CodeValueBean> salary;
    private List<CodeValueBean> categories;

    public List<CodeValueBean> getGender() {
        return gender;
    }

    public List<CodeValueBean> getEdu() {
        return edu;
    }

    public List<CodeValueBean> getWork_exp() {
        return work_exp;
    }

    public List<CodeValueBean> getMarriage() {
        return marriage;
    }

    public List<CodeValueBean> getPrivacy() {
        return privacy;
    }

    public List<CodeValueBean> getJob_instant() {
        return job_instant;
    }

    public List<CodeValueBean> getWork_type() {
        return work_type;
    }

    public List<CodeValueBean> getRegions() {
        return regions;
    }

    public List<CodeValueBean> getSalary() {
        return salary;
    }

    public List<CodeValueBean> getCategories() {
        return categories;
    }
}
