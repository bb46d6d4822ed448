/*
 * Carries the values of one position's edit form together with what the form needs to offer:
 * Options holds the picker lists and addresses holds the addresses used before. Current values
 * such as work_type, region and trade_area_id are plain numbers, while Options supplies a
 * CodeValueBean list for each of those pickers. No field has a setter, so this object only seeds
 * the form; the user's edits are not written back into it.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * A position as its editor fills it (id 0 for a new one), with the choices of the editor's pickers and the
 * addresses the company used before.
 */
public class PositionEditBean {
    /**
     * id keeps the int default 0 when unset, which is the value the class comment gives for a new
     * position.
     */
    private int id;
    private String title;
    /**
     * subarea is an id and subarea_name its text; they are held side by side and this class does
     * not keep them in step.
     */
    private int subarea;
    private String subarea_name;
    private int work_type;
    /**
     * Salary comes in parts: salary_face, salary_low and salary_high are separate ints and
     * salary_type a string; the class keeps them apart and builds no display text from them.
     */
    private int salary_face;
    private int salary_low;
    private int salary_high;
    private String salary_type;
    private int region;
    private int trade_area_id;
    private String work_years_value;
    private String edu_value;
    private List<CodeValueBean> welfare_value;
    private String address;
    private String content;
    private String contact_name;
    private String contact_tel;
    private Options options;
    /**
     * addresses may be null when absent, so a form listing earlier addresses should check it
     * before iterating.
     */
    private List<AddressUsedBean> addresses;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getSubarea() {
        return subarea;
    }

    public String getSubarea_name() {
        return subarea_name;
    }

    public int getWork_type() {
        return work_type;
    }

    public int getSalary_face() {
        return salary_face;
    }

    public int getSalary_low() {
        return salary_low;
    }

    public int getSalary_high() {
        return salary_high;
    }

    public String getSalary_type() {
        return salary_type;
    }

    public int getRegion() {
        return region;
    }

    public int getTrade_area_id() {
        return trade_area_id;
    }

    public String getWork_years_value() {
        return work_years_value;
    }

    public String getEdu_value() {
        return edu_value;
    }

    public List<CodeValueBean> getWelfare_value() {
        return welfare_value;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getContact_tel() {
        return contact_tel;
    }

    public Options getOptions() {
        return options;
    }

    public List<AddressUsedBean> getAddresses() {
        return addresses;
    }

    /** The choices of the editor's pickers. */
    public static class Options {
        /**
         * Each list is the full choice set for one picker and may be null when absent; the class
         * does not check that the position's current values appear in them.
         */
        private List<CodeValueBean> work_type;
        private List<CodeValueBean> work_exp;
        private List<CodeValueBean> edu;
        private List<CodeValueBean> welfare;
        private List<CodeValueBean> regions;
        private List<CodeValueBean> trade_areas;

        public List<CodeValueBean> getWork_type() {
            return work_type;
        }

        public List<CodeValueBean> getWork_exp() {
            return work_exp;
        }

        public List<CodeValueBean> getEdu() {
            return edu;
        }

        public List<CodeValueBean> getWelfare() {
            return welfare;
        }

        public List<CodeValueBean> getRegions() {
            return regions;
        }

        public List<CodeValueBean> getTrade_areas() {
            return trade_areas;
        }
    }
}
