/*
 * Eager singleton that reads the one-click login app id and key from manifest metadata and gates
 * the PhoneCheckImp calls on them. When either value is empty, isInited stays false, and init,
 * autoLogin and login return without doing anything.
 */
package com.fendatro.sdk.utils.phoneverify;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.fendatro.SDK;
import com.fendatro.sdk.utils.CommonUtils;

public class PhoneCheckUtil {
    private String appid;
    private String key;
    private boolean isInited = false;

    private boolean isAutoLogin;
    /**
     * Created at class load, so the constructor reads SDK.getInstance().application when this
     * class is first used.
     */
    private static PhoneCheckUtil instance = new PhoneCheckUtil();

    public static PhoneCheckUtil getInstance() {
        return instance;
    }

    public PhoneCheckUtil() {

        Application application = SDK.getInstance().application;
        appid = CommonUtils.getStringFromMateData(application, "FENDATRO_ONEKEY_APPID");
        key = CommonUtils.getStringFromMateData(application, "FENDATRO_ONEKEY_KEY");
        // Both values must be non-empty for the feature to be enabled.
        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(appid))) {
            // The first character of the app id is dropped, for example "x12345" becomes "12345".
            appid = appid.substring(1, appid.length());
            isInited = true;
        }
    }

    public void init(final Activity activity, final VerifyAPICallback phoneAPICallback) {
        if (!isInited) {
            return;
        }
        PhoneCheckImp.init(activity, appid, key, phoneAPICallback);
    }

    public void autoLogin() {
        if (!isInited) {
            return;
        }
        PhoneCheckImp.autoLogin();
    }

    public void login() {
        if (!isInited) {
            return;
        }
        PhoneCheckImp.login();
    }

    /**
     * Receives the converted results that PhoneCheckImp forwards from PhoneApi.
     */
    public interface VerifyAPICallback {
        void onSuccess(PhoneVerifyResp phoneVerifyResp);

        void onFail(PhoneVerifyResp phoneVerifyResp);
    }
}
