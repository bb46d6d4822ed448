/*
 * Holds a new account's id, token and username; no field has a setter.
 */
package com.zendetor.job.bean;

/**
 * The new account of a registration.
 */
public class RegisterBean {
    private int id;
    private String token;
    private String username;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}
