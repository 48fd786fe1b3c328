package com.fendatro.demo.eventbus;

/**
 * 1: logged in (login dialogs close), 2: one-key login failed.
 */
public class LoginEvent {
    private final int code;

    public LoginEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
