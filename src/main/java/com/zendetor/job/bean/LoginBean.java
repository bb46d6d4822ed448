package com.zendetor.job.bean;

/**
 * The logged-in account as the server gives it at login.
 */
public class LoginBean {
    public static final int TYPE_PERSON = 1;
    public static final int TYPE_COMPANY = 2;

    private int type;

    public int getType() {
        return type;
    }

    public boolean isCompanyAccount() {
        return type == TYPE_COMPANY;
    }
}
