package com.fendatro.sdk.model;

/**
 * The envelope of every server answer: ret 1 is success, msg a text to show.
 */
public class BaseResult {
    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
