package com.zendetor.job.bean;

/**
 * Whether an SMS code was sent.
 */
public class SmsSuccessBean {
    /**
     * A missing value keeps the Java default of false and reads as not sent.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
