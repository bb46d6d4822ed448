/*
 * Read-only page of job rows shared by several lists. total gives the full count beyond this page,
 * so paging can compare the rows loaded so far against it.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * A page of jobs (the job list, nearby jobs, a company's jobs) and how many there are in all.
 */
public class JobBean {
    /**
     * An int, so an absent total reads as 0, the same as an empty result.
     */
    private int total;
    private List<Items> items;

    public int getTotal() {
        return total;
    }

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        private int id;
        private String title;
        private boolean newly;
        private int work_type;
        /**
         * distance and region are ints that default to 0 when unsent; no unit for distance is
         * given here.
         */
        private int distance;
        private String salary_display;
        /**
         * info_updated_at is kept as text, not a parsed date.
         */
        private String info_updated_at;
        private int region;
        private String work_years_value;
        private String edu_value;
        private String company_name;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isNewly() {
            return newly;
        }

        public int getWork_type() {
            return work_type;
        }

        public int getDistance() {
            return distance;
        }

        public String getSalary_display() {
            return salary_display;
        }

        public String getInfo_updated_at() {
            return info_updated_at;
        }

        public int getRegion() {
            return region;
        }

        public String getWork_years_value() {
            return work_years_value;
        }

        public String getEdu_value() {
            return edu_value;
        }

        public String getCompany_name() {
            return company_name;
        }
    }
}
