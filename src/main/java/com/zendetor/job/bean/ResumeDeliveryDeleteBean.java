package com.zendetor.job.bean;

/**
 * The answer to unstarring a job; the screens read nothing of it.
 */
public class ResumeDeliveryDeleteBean {
}
