package com.zendetor.job.bean;

import java.util.List;

/**
 * A group of labels to pick one from (a filter), with the code picked.
 */
public class MoreLabelBean {
    private String name;
    private List<CodeValueBean> labels;
    /**
     * The setter takes any string, and nothing checks it against the codes in labels. The field is
     * null until then.
     */
    private String selectCode;

    public String getName() {
        return name;
    }

    public List<CodeValueBean> getLabels() {
        return labels;
    }

    public void setSelectCode(String selectCode) {
        this.selectCode = selectCode;
    }
}
