package com.zendetor.job.bean;

/**
 * The greeting a user sends first in a chat.
 */
public class GreetPhraseBean {
    /**
     * Null when never set; check it before putting it in a message.
     */
    private String greet;

    public String getGreet() {
        return greet;
    }
}
