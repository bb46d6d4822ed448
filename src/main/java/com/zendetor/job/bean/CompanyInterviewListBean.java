/*
 * Read-only page of interview rows held under data. Each row pairs its own id, date, address and
 * status with a nested job title and a company name and logo.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * A page of interview invitations: the job, the company, when, where and the answer's status.
 */
public class CompanyInterviewListBean {
    private List<InterviewBean> data;

    public List<InterviewBean> getData() {
        return data;
    }

    public static class InterviewBean {
        private int id;
        private Info info;
        private Company company;
        private String date;
        private String address;
        /**
         * Kept as a raw int code with no meaning defined here; an absent status reads as 0.
         */
        private int status;

        public int getId() {
            return id;
        }

        public Info getInfo() {
            return info;
        }

        public Company getCompany() {
            return company;
        }

        public String getDate() {
            return date;
        }

        public String getAddress() {
            return address;
        }

        public int getStatus() {
            return status;
        }
    }

    public static class Info {
        private String title;

        public String getTitle() {
            return title;
        }
    }

    public static class Company {
        private String name;
        /**
         * The logo is a plain string here, unlike the Logo wrapper with a url field used by the
         * other company beans.
         */
        private String logo;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }
}
