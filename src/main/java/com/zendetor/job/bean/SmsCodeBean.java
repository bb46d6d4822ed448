package com.zendetor.job.bean;

/**
 * The answer to an SMS code request, as registration reads it; login reads it as an SmsSuccessBean.
 */
public class SmsCodeBean extends SmsSuccessBean {
}
