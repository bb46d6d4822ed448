package com.zendetor.job.bean;

/**
 * The answer to a report on a job; the screens read nothing of it.
 */
public class ReportBean {
}
