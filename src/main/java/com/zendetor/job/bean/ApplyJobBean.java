package com.zendetor.job.bean;

/**
 * The answer to an application for a job; the screens read nothing of it.
 */
public class ApplyJobBean {
}
