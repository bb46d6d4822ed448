package com.zendetor.job.base;

/**
 * The server's answer to every call: a code (200 when it went through), a message, the data and, for a page,
 * the page count.
 */
public class BaseBean<T> {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String msg;
    private T data;
    /**
     * Zero when the answer carries no page count.
     */
    private int total_page;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /** The page count of a paged answer. */
    public int getTotal_page() {
        return total_page;
    }

    public boolean isSuccess() {
        // Only 200 counts as success; any other code is a failure the server reported.
        return code == CODE_SUCCESS;
    }
}
