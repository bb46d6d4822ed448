package com.zendetor.job.bean;

/**
 * A picture code: its type and token (sent back with what the user typed), the image encrypted in Base64
 * (code), and the address of the image (captcha).
 */
public class PicVerifyBean {
    private int code_type;
    /**
     * code_type and code_rand come from the same answer as the image, so they go back as a pair
     * with what the user typed.
     */
    private String code_rand;
    private String code;
    private String captcha;

    public int getCode_type() {
        return code_type;
    }

    public String getCode_rand() {
        return code_rand;
    }

    public String getCode() {
        return code;
    }

    public String getCaptcha() {
        return captcha;
    }
}
