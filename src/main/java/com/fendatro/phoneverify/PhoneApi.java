/*
 * Keeps one shared PhoneApiImpl, which initialize creates or replaces and getPhoneAPI returns
 * (null before the first initialize call), and declares the phone-info, login and auto-login
 * operations.
 */
package com.fendatro.phoneverify;

import android.app.Activity;

/**
 * 接口调用
 */
public abstract class PhoneApi {
    private static PhoneApiImpl phoneApi;

    public static void initialize(Activity context, String appid, String key, PhoneAPICallback phoneAPICallback) {
        phoneApi = new PhoneApiImpl(context, appid, key, phoneAPICallback);
    }


    /**
     * 获取接口实例
     */
    public static  PhoneApiImpl getPhoneAPI() {
        return phoneApi;
    }

    public abstract void getPhoneInfo();

    public abstract  void login();
    public abstract  void autoLogin();
}
