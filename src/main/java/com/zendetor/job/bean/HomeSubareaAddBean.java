package com.zendetor.job.bean;

/**
 * The tile after the home job categories that adds a category.
 */
public class HomeSubareaAddBean {
}
