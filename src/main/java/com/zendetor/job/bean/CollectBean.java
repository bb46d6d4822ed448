package com.zendetor.job.bean;

/**
 * What a browsing record or star is about: the type sent with it.
 */
public class CollectBean {
    /**
     * The only type defined here; company records are sent with 2.
     */
    public static final int TYPE_COMPANY = 2;
}
