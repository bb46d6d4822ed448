package com.zendetor.job.bean;

/**
 * The featured home topic, shown first in the topic row.
 */
public class SpecialFirstBean {
    /**
     * Id and name only; they are 0 and null until filled reflectively.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
