package com.zendetor.job.bean;

/**
 * Whether the user starred (favorite) and applied to (delivery) a job, 1 for yes.
 */
public class JobStatusBean {
    /**
     * These are ints, not booleans. An absent value reads 0, which is not the 1 for yes.
     */
    private int favorite;
    private int delivery;

    public int getFavorite() {
        return favorite;
    }

    public int getDelivery() {
        return delivery;
    }
}
