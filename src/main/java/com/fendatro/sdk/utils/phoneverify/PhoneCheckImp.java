/*
 * Static bridge to PhoneApi for one-click login. init registers a PhoneAPICallback that turns each
 * VerifyRsp into a PhoneVerifyResp and passes it to the SDK's VerifyAPICallback. autoLogin and
 * login call the matching methods on PhoneApi.getPhoneAPI().
 */
package com.fendatro.sdk.utils.phoneverify;

import android.app.Activity;

import com.fendatro.phoneverify.PhoneAPICallback;
import com.fendatro.phoneverify.PhoneApi;
import com.fendatro.phoneverify.pojo.VerifyRsp;

/**
 * classdesc:一键登录处理类
 */
public class PhoneCheckImp {

    /**
     * Synchronized on the class, so concurrent init calls reach PhoneApi.initialize one at a time.
     */
    public static synchronized void init(final Activity activity, String appid, String key, final PhoneCheckUtil.VerifyAPICallback phoneAPICallback) {
        PhoneApi.initialize(activity, appid, key, new PhoneAPICallback() {
            @Override
            public void onSuccess(VerifyRsp verifyRsp) {
                // On success, the response keeps both the JSON object and the token that
                // VerifyModel later posts to the server.
                PhoneVerifyResp phoneVerifyResp = new PhoneVerifyResp(verifyRsp.getJsonObject(), verifyRsp.getToken());
                phoneAPICallback.onSuccess(phoneVerifyResp);
            }

            @Override
            public void onFail(VerifyRsp verifyRsp) {
                // On failure there is no token, only the JSON and whether the SDK should show a
                // toast.
                PhoneVerifyResp phoneVerifyResp = new PhoneVerifyResp(verifyRsp.getJsonObject(), null);
                phoneVerifyResp.setShowToast(verifyRsp.isShowToast());
                phoneAPICallback.onFail(phoneVerifyResp);
            }
        });
    }

    public static void autoLogin() {
        PhoneApi.getPhoneAPI().autoLogin();
    }

    public static void login() {
        PhoneApi.getPhoneAPI().login();
    }
}
