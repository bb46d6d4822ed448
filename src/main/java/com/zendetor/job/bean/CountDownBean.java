package com.zendetor.job.bean;

/**
 * One second of a countdown: the seconds left (msg), and whether it is over.
 */
public class CountDownBean {
    private final boolean completed;
    private final long msg;

    public CountDownBean(boolean completed, long msg) {
        this.completed = completed;
        this.msg = msg;
    }

    public boolean isCompleted() {
        return completed;
    }

    public long getMsg() {
        return msg;
    }
}
