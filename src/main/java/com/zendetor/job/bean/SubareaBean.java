package com.zendetor.job.bean;

/**
 * A job category the user selected.
 */
public class SubareaBean {
    /**
     * The id has no getter, so only the name is ever read back.
     */
    private final int id;
    private final String name;

    public SubareaBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
