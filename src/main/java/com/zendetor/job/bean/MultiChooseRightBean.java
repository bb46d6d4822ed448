package com.zendetor.job.bean;

/**
 * An entry of the right column of a two-level chooser (a sub-category), and whether it is selected.
 */
public class MultiChooseRightBean {
    private int id;
    private String name;
    /**
     * select starts false and changes only through setSelect. The parent entry's flag is not
     * touched.
     */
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

    public void setSelect(boolean select) {
        this.select = select;
    }
}
