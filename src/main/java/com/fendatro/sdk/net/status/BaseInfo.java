/*
 * Static fields shared across the SDK without locking: app settings, the login session, the parsed
 * init reply and separate copies of its switches. The switch defaults allow normal login, mobile
 * login and normal registration and turn the registration check off until something assigns new
 * values.
 */
package com.fendatro.sdk.net.status;

import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginReturn;

/**
 * The SDK's state: manifest settings, the init answer's switches and the login session.
 */
public class BaseInfo {
    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static boolean isH5;
    public static LoginReturn gSessionObj;
    public static Initialation initialation;

    public static int can_normal_login = 1;
    public static int can_mobile_login = 1;
    public static int can_normal_reg = 1;
    public static int check_reg_virtual = 0;
    public static int virtual_check_type = 0;
    public static String check_reg_virtual_url;

    public static class Jrtt {
        public static String media_site_id;
    }
}
