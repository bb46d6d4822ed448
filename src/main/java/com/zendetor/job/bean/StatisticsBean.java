package com.zendetor.job.bean;

/**
 * The site's counts on the home header: companies, positions and resumes, in all and today.
 */
public class StatisticsBean {
    /**
     * Every count is an int with default 0, so a count missing from the data reads as zero rather
     * than unknown.
     */
    private int total_business;
    private int today_business;
    private int total_position;
    private int today_position;
    private int total_resume;
    private int today_resume;

    public int getTotal_business() {
        return total_business;
    }

    public int getToday_business() {
        return today_business;
    }

    public int getTotal_position() {
        return total_position;
    }

    public int getToday_position() {
        return today_position;
    }

    public int getTotal_resume() {
        return total_resume;
    }

    public int getToday_resume() {
        return today_resume;
    }
}
