package com.zendetor.job.bean;

/**
 * A job category offered by the home category chooser, and whether it is chosen.
 */
public class HomeSubareaOptionBean {
    private int id;
    private String name;
    private boolean select;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * The only setter: the chooser flips select, while id and name stay fixed.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
