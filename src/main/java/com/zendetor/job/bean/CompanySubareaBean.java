package com.zendetor.job.bean;

import java.util.List;

/**
 * A group of company trades, with the trades (options) to choose from.
 */
public class CompanySubareaBean {
    /**
     * The trades of this group; a wheel picker shows each by its value.
     */
    private List<CodeValueBean> option;

    public List<CodeValueBean> getOption() {
        return option;
    }
}
