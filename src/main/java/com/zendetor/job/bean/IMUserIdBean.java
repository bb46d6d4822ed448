package com.zendetor.job.bean;

/**
 * The chat account of an app user.
 */
public class IMUserIdBean {
    /**
     * Text, not an int like the app's other ids.
     */
    private String userAccId;

    public String getUserAccId() {
        return userAccId;
    }
}
