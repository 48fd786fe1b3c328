/*
 * Logs a just-registered account in. registerSuccess posts the login action with the new name, the
 * password and the registration's session id. On success it hands the answer to LoginControl,
 * marked as a registration made by account.
 */
package com.fendatro.sdk;

import android.app.Activity;

import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.utils.HttpUtils;

/**
 * After a registration, logs the new account in.
 */
public class ControlCenter {
    private static final ControlCenter instance = new ControlCenter();

    public static ControlCenter getInstance() {
        return instance;
    }

    public void registerSuccess(final Activity activity, String uname, final String pwd, final boolean savePwd,
                                final String channelId, String sessionid) {
        // The session id is sent as phpsessid, which ties this login to the registration request.
        // A progress dialog shows on the activity while the request runs.
        HttpUtils.getInstance().postBASE_URL().addDo("login")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .addParams("phpsessid", sessionid)
                .isShowprogressDia(activity, true, "登录中...")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        LoginControl.getInstance().startFloatAndSaveAccount(activity, loginReturn, pwd, savePwd,
                                channelId, true, "LOGIN_BY_ACCOUNT");
                    }
                });
    }
}
