package com.zendetor.job.bean;

/**
 * Whether a phone number belongs to an account.
 */
public class ExistPhoneBean {
    /**
     * False when never set, the same as a number with no account.
     */
    private boolean exist;

    public boolean isExist() {
        return exist;
    }
}
