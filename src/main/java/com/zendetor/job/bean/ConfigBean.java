package com.zendetor.job.bean;

/**
 * The app's config from the server: start image, customer service and what else the screens read.
 */
public class ConfigBean {
    private String app_start_image;
    private String kefu_tel;
    private String kefu_code;
    private String kefu_desc;
    private int login_type;
    private Boolean close_account;

    public String getApp_start_image() {
        return app_start_image;
    }

    public String getAppStartImage() {
        return app_start_image;
    }

    public String getKefu_tel() {
        return kefu_tel;
    }

    public String getKefu_code() {
        return kefu_code;
    }

    public String getKefu_desc() {
        return kefu_desc;
    }

    public int getLogin_type() {
        return login_type;
    }

    public Boolean getClose_account() {
        return close_account;
    }
}
