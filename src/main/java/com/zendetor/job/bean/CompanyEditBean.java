/*
 * Read-only snapshot that pre-fills the company editor. Current values are flat text fields, the
 * area is a code and name pair, and the scale choices are CodeValueBean entries.
 */
package com.zendetor.job.bean;

import java.util.List;

/**
 * The company's own information as its editor fills it, with the company scales to choose from.
 */
public class CompanyEditBean {
    private String name;
    private String subarea_code;
    private String subarea_name;
    private String scale_value;
    private String address;
    private String contact;
    private String intro;
    /**
     * Each entry's select flag is the only mutable state here. The current scale is a separate
     * text field, scale_value, not an index into this list.
     */
    private List<CodeValueBean> scales;

    public String getName() {
        return name;
    }

    public String getSubarea_code() {
        return subarea_code;
    }

    public String getSubarea_name() {
        return subarea_name;
    }

    public String getScale_value() {
        return scale_value;
    }

    public String getAddress() {
        return address;
    }

    public String getContact() {
        return contact;
    }

    public String getIntro() {
        return intro;
    }

    public List<CodeValueBean> getScales() {
        return scales;
    }
}
