package com.zendetor.job.bean;

/**
 * Whether a reminder (set a password, complete the resume) should be shown.
 */
public class CheckShowBean {
    /**
     * Primitive boolean, so false (no reminder) when never set.
     */
    private boolean show;

    public boolean isShow() {
        return show;
    }
}
