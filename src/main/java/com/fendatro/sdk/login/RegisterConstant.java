package com.fendatro.sdk.login;

public class RegisterConstant {
    /** How the last account was registered. */
    public static String register_way;
}
