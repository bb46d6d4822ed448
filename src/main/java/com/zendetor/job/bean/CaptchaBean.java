package com.zendetor.job.bean;

/**
 * The answer to a picture-code check; the screens read nothing of it.
 */
public class CaptchaBean {
}
