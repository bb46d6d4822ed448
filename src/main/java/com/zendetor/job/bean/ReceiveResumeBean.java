/*
 * Holds one page of resumes a company received as a list of Items. Each item links to nested
 * parts: Resume with the applicant's details and Photo, User with the account's status number,
 * Info with the position title, and a list of LabelValue tags, each a name and a color string.
 * Readers go down the getters, for example getResume().getUser_photo().getUrl(), so each level can
 * be null and has to be checked.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * A page of resumes a company received: the applicant, the account's state, the position and the labels put on it.
 */
public class ReceiveResumeBean {
    private List<Items> items;

    public List<Items> getItems() {
        return items;
    }

    public static class Items {
        private int id;
        private Resume resume;
        private User user;
        /**
         * viewed_status is kept as a string rather than a boolean, and labelValue may be null or
         * empty when no label is on the resume.
         */
        private String viewed_status;
        private Info info;
        private String updated_at;
        private List<LabelValue> labelValue;

        public int getId() {
            return id;
        }

        public Resume getResume() {
            return resume;
        }

        public User getUser() {
            return user;
        }

        public String getViewed_status() {
            return viewed_status;
        }

        public Info getInfo() {
            return info;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public List<LabelValue> getLabelValue() {
            return labelValue;
        }

        public static class LabelValue {
            private String name;
            /**
             * icon_color is text and this class does not parse it into a color; a reader that does
             * so must handle a malformed or null value.
             */
            private String icon_color;

            public String getName() {
                return name;
            }

            public String getIcon_color() {
                return icon_color;
            }
        }
    }

    public static class Resume {
        private String name;
        /**
         * age, gender and job_region are ints that read 0 when absent, so 0 cannot be told apart
         * from a missing value.
         */
        private int age;
        private String edu_value;
        private String work_exp_value;
        private int job_region;
        private Photo user_photo;
        private int gender;

        public String getName() {
            return name;
        }

        public int getAge() {
            return age;
        }

        public String getEdu_value() {
            return edu_value;
        }

        public String getWork_exp_value() {
            return work_exp_value;
        }

        public int getJob_region() {
            return job_region;
        }

        public Photo getUser_photo() {
            return user_photo;
        }

        public int getGender() {
            return gender;
        }
    }

    public static class Photo {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class User {
        /**
         * status is the applicant account's state as a number; it reads 0 when absent.
         */
        private int status;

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
}
