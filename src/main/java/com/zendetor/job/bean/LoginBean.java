/*
 * Holds the account's id, token and profile fields, and derives the kind of account from type
 * through isCompanyAccount.
 */
package com.zendetor.job.bean;

/**
 * The logged-in account as the server gives it at login.
 */
public class LoginBean {
    public static final int TYPE_PERSON = 1;
    public static final int TYPE_COMPANY = 2;

    private int id;
    private String token;
    private String username;
    private String avatar;
    private String phone;
    private int type;
    private int pid;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public int getType() {
        return type;
    }

    public int getPid() {
        return pid;
    }

    /**
     * Only type 2 counts as a company; type 1, the default 0 when type is unset, or any other
     * value returns false.
     */
    public boolean isCompanyAccount() {
        return type == TYPE_COMPANY;
    }
}
