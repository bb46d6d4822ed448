/*
 * Holds the user's own resume as one read-only tree: top-level fields for the person and the job
 * wanted, then four lists of experience entries (Works, Educations, Projects, Trains), skill and
 * description text, completeness figures and four activity counts. Only the four entry classes
 * implement Serializable, so a single entry can be serialized and handed to its editor screen,
 * while the outer bean, Photo and InfoCateforyArrObj cannot travel that way. No field has a
 * setter, so each value keeps its Java default until filled from outside the class, and every list
 * may be null.
 */
package com.zendetor.job.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's own resume: the person, the job wanted, experience sections, skills, completeness and counts.
 */
public class ResumeBean {
    private int id;
    private String name;
    private Photo user_photo;
    private int gender;
    /**
     * birthday is a string while age is a separate int; this class does not derive one from the
     * other.
     */
    private String birthday;
    private int age;
    /**
     * Several choices come as a pair of number and text: edu with edu_value, work_exp with
     * work_exp_value, work_type with work_type_value and job_instant with job_instant_value; each
     * pair is stored as received, and nothing here checks that its number and text agree.
     */
    private int edu;
    private String edu_value;
    /**
     * marriage, privacy and gender are numeric codes; an absent value reads as 0, which the class
     * cannot tell apart from a real 0.
     */
    private int marriage;
    private int work_exp;
    private String work_exp_value;
    private String phone;
    private int privacy;
    /**
     * info_subarea and info_category are plain strings, kept beside the infoCateforyArrObj list of
     * named entries; the class does not relate them.
     */
    private String info_subarea;
    private String info_category;
    private List<InfoCateforyArrObj> infoCateforyArrObj;
    /**
     * job_regions holds boxed Integers, so an entry can be null, and unboxing it to int would then
     * throw a NullPointerException.
     */
    private List<Integer> job_regions;
    private int work_type;
    private String work_type_value;
    private int job_instant;
    private String job_instant_value;
    /**
     * The wanted salary is a range held as two ints, job_salary_from and job_salary_to; both read
     * 0 when absent.
     */
    private int job_salary_from;
    private int job_salary_to;
    private List<Works> works;
    private List<Educations> educations;
    private List<Projects> projects;
    private List<Trains> trains;
    private String skill;
    private String description;
    /**
     * Completeness comes in two forms, full_percentage as an int and complete_percent as a double,
     * next to a double score; the class relates none of them.
     */
    private int full_percentage;
    private double complete_percent;
    private double score;
    /**
     * applyNum, imNum, interviewNum and collectNum are counts named in camelCase, unlike the rest,
     * and each reads 0 when absent.
     */
    private int applyNum;
    private int imNum;
    private int interviewNum;
    private int collectNum;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Photo getUser_photo() {
        return user_photo;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getAge() {
        return age;
    }

    public int getEdu() {
        return edu;
    }

    public String getEdu_value() {
        return edu_value;
    }

    public int getMarriage() {
        return marriage;
    }

    public int getWork_exp() {
        return work_exp;
    }

    public String getWork_exp_value() {
        return work_exp_value;
    }

    public String getPhone() {
        return phone;
    }

    public int getPrivacy() {
        return privacy;
    }

    public String getInfo_subarea() {
        return info_subarea;
    }

    public String getInfo_category() {
        return info_category;
    }

    public List<InfoCateforyArrObj> getInfoCateforyArrObj() {
        return infoCateforyArrObj;
    }

    public List<Integer> getJob_regions() {
        return job_regions;
    }

    public int getWork_type() {
        return work_type;
    }

    public String getWork_type_value() {
        return work_type_value;
    }

    public int getJob_instant() {
        return job_instant;
    }

    public String getJob_instant_value() {
        return job_instant_value;
    }

    public int getJob_salary_from() {
        return job_salary_from;
    }

    public int getJob_salary_to() {
        return job_salary_to;
    }

    public List<Works> getWorks() {
        return works;
    }

    public List<Educations> getEducations() {
        return educations;
    }

    public List<Projects> getProjects() {
        return projects;
    }

    public List<Trains> getTrains() {
        return trains;
    }

    public String getSkill() {
        return skill;
    }

    public String getDescription() {
        return description;
    }

    public int getFull_percentage() {
        return full_percentage;
    }

    public double getComplete_percent() {
        return complete_percent;
    }

    public double getScore() {
        return score;
    }

    public int getApplyNum() {
        return applyNum;
    }

    public int getImNum() {
        return imNum;
    }

    public int getInterviewNum() {
        return interviewNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public static class Photo {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class InfoCateforyArrObj {
        private String name;

        public String getName() {
            return name;
        }
    }

    /** A job the person had; handed to the editor screen. */
    public static class Works implements Serializable {
        /**
         * id identifies this entry and reads 0 when absent; start_time and end_time are strings,
         * so their format is whatever was received and no order between them is checked here.
         */
        private int id;
        private String company_name;
        private String position;
        private String start_time;
        private String end_time;
        private String content;

        public int getId() {
            return id;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getPosition() {
            return position;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getContent() {
            return content;
        }
    }

    /** A school the person went to; handed to the editor screen. */
    public static class Educations implements Serializable {
        /**
         * Like Works, this entry has string start and end times and an id that reads 0 when
         * absent.
         */
        private int id;
        private String school;
        private String major;
        private String start_time;
        private String end_time;
        /**
         * edu and edu_value pair a degree code with its text, as on the outer resume, and are not
         * checked against each other.
         */
        private int edu;
        private String edu_value;

        public int getId() {
            return id;
        }

        public String getSchool() {
            return school;
        }

        public String getMajor() {
            return major;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getEdu() {
            return edu;
        }

        public String getEdu_value() {
            return edu_value;
        }
    }

    /** A project the person did; handed to the editor screen. */
    public static class Projects implements Serializable {
        /**
         * Same shape as Works with name and role in place of company and position; it stays
         * Serializable so a single project can be handed on.
         */
        private int id;
        private String name;
        private String role;
        private String start_time;
        private String end_time;
        private String content;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRole() {
            return role;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getContent() {
            return content;
        }
    }

    /** A training the person had; handed to the editor screen. */
    public static class Trains implements Serializable {
        /**
         * Same shape as Works with organization and course in place of company and position; it
         * stays Serializable so a single training can be handed on.
         */
        private int id;
        private String organization;
        private String course;
        private String start_time;
        private String end_time;
        private String content;

        public int getId() {
            return id;
        }

        public String getOrganization() {
            return organization;
        }

        public String getCourse() {
            return course;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getContent() {
            return content;
        }
    }
}
