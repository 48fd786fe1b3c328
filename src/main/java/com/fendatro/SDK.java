/*
 * Keeps process-wide SDK state in one static instance: the game's activity and application from
 * init, the game's callback, and the current user. init must run first, because getUser and
 * setUser both pass the application captured there. Login, pay and logout flows end in onResult,
 * which routes pay and logout codes to the callback. runOnMainThread lets background code reach
 * the UI thread with or without an activity.
 */
package com.fendatro;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.utils.UserUtils;

/**
 * The SDK's core: the game's activity and application, its callback, and the logged-in user.
 */
public class SDK {
    /**
     * Built eagerly, so getInstance never returns null and every caller shares these fields.
     */
    private static final SDK instance = new SDK();
    private static final String USER_FILE = "fendatro_user";

    public Application application;
    private Activity activity;
    private SDKCallBack callBack;
    private SDKUser user;

    public static SDK getInstance() {
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        this.application = activity.getApplication();
    }

    public void setCallBack(SDKCallBack callBack) {
        this.callBack = callBack;
    }

    public SDKCallBack getCallBack() {
        return callBack;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getActivity() {
        return activity;
    }

    public SDKUser getUser() {
        return UserUtils.getUserData(USER_FILE, application, user);
    }

    /** Keeps the user, saved to the app's own storage too; null on logout. */
    public void setUser(SDKUser user) {
        this.user = user;
        UserUtils.saveUserData(USER_FILE, user, application);
    }

    /**
     * runOnUiThread runs the task at once when already on the UI thread. The Handler path always
     * queues it, so with a null activity the task runs later even from the main thread.
     */
    public void runOnMainThread(Activity activity, Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** Hands a result code to the game: 10/11/33 pay, 8 logout. */
    public void onResult(int code, String msg) {
        // Logged before the callback check, so codes show in the log even before setCallBack. Any
        // code other than 8, 10, 11 or 33 is logged and then dropped.
        Log.i("onResult " + code + " : " + msg);
        if (callBack == null) {
            return;
        }
        switch (code) {
            case 10:
            case 11:
            case 33:
                callBack.onPayResult(code);
                break;
            case 8:
                callBack.onLogoutResult(code);
                break;
            default:
                break;
        }
    }
}
