package com.zendetor.job.bean;

import java.util.List;

/**
 * A resume as a company sees it: the resume, whether the company starred it, the labels the company put on it,
 * the position it was sent to (0 for none) and the company's address for an interview.
 */
public class CompanyResumeBean extends ResumeBean {
    private boolean star;
    private List<ResumeLabelBean.Items> labelValue;
    /**
     * Check against 0 before opening a position; 0 means the resume was sent to none.
     */
    private int job_id;
    private String company_address;

    public boolean isStar() {
        return star;
    }

    public List<ResumeLabelBean.Items> getLabelValue() {
        return labelValue;
    }

    public int getJob_id() {
        return job_id;
    }

    public String getCompany_address() {
        return company_address;
    }
}
