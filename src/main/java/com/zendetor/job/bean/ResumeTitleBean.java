package com.zendetor.job.bean;

/**
 * The heading row of a resume section (1 work, 2 education, 3 project, 4 training), and whether the section is empty.
 */
public class ResumeTitleBean {
    private final int type;
    /**
     * Both values are fixed at construction. When empty is true, the section has no entries.
     */
    private final boolean empty;

    public ResumeTitleBean(int type, boolean empty) {
        this.type = type;
        this.empty = empty;
    }

    public int getType() {
        return type;
    }

    public boolean isEmpty() {
        return empty;
    }
}
