package com.zendetor.job.bean;

/**
 * A company found when searching companies to block, and whether the user blocks it.
 */
public class ShieldCompanySearchBean {
    private int id;
    private String name;
    /**
     * There is no setter, so blocking or unblocking a company does not change this value.
     */
    private boolean block;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isBlock() {
        return block;
    }
}
