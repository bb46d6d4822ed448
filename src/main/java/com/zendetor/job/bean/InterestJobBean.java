/*
 * Read-only page of job rows keyed by id, with the same display fields as an urgent-job row.
 */
package com.zendetor.job.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of jobs in the user's chosen categories; empty (not null) when made locally.
 */
public class InterestJobBean {
    /**
     * Starts as an empty ArrayList, so a freshly built instance returns an empty list rather than
     * null and callers can iterate it without a check. Anything that later overwrites the field
     * can still leave it null.
     */
    private List<Items> items = new ArrayList<>();

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        private int id;
        private String title;
        private String salary_display;
        private String company_name;
        private int region;
        private String work_years_value;
        private String edu_value;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSalary_display() {
            return salary_display;
        }

        public String getCompany_name() {
            return company_name;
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
    }
}
