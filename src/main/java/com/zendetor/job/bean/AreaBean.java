package com.zendetor.job.bean;

/**
 * A place: its district code.
 */
public class AreaBean {
    /**
     * A primitive int, so 0 when no district was set.
     */
    private int district;

    public int getDistrict() {
        return district;
    }
}
