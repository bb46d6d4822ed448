package com.zendetor.job.bean;

/**
 * The row closing a home job section: job is the section (1 urgent, 2 latest, 3 nearby, 4 interest),
 * type 1 a "more" row, 2 a row to retry or edit.
 */
public class JobBottomBean {
    /**
     * Both fields are final and unchecked, so any int is kept as given for the row's whole life.
     */
    private final int job;
    private final int type;

    public JobBottomBean(int job, int type) {
        this.job = job;
        this.type = type;
    }

    public int getJob() {
        return job;
    }

    public int getType() {
        return type;
    }
}
