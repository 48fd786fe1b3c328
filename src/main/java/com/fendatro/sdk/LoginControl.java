/*
 * Finishes every login path. startFloatAndSaveAccount stores the server answer as the global
 * session, saves the account for the login forms and records the login way. It then builds and
 * sets the SDK user, posts a login event, sends the reports and, last, calls the game's callback.
 */
package com.fendatro.sdk;

import android.app.Activity;

import com.fendatro.SDK;
import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.SPUtils;

/**
 * Where every login way ends: session, saved account, user, and the game told.
 */
public class LoginControl {
    private static final LoginControl instance = new LoginControl();

    public static LoginControl getInstance() {
        return instance;
    }

    public void startFloatAndSaveAccount(Activity activity, LoginReturn loginReturn, String pwd, boolean savePwd,
                                         String channelId, boolean isRegister, String loginWay) {
        LoginReturn.InfoBean info = loginReturn.getInfo();
        BaseInfo.gSessionObj = loginReturn;
        // The password is saved only when savePwd is set and the password is not null; otherwise
        // an empty string is stored with the name.
        LoginInfoUtils.saveLoginInfo(info.getUname(), savePwd && pwd != null ? pwd : "");
        SPUtils.put(activity, "login_way", loginWay);
        SDKUser user = new SDKUser(info.getUid(), info.getUname(), info.getSessionid());
        SDK.getInstance().setUser(user);
        EventBus.getDefault().post(new LoginEvent(1));
        if (isRegister) {
            LogReportUtils.getDefault().onRegisterReport(activity, info.getUname());
        }
        LogReportUtils.getDefault().onLoginReport(loginReturn);
        // The game callback is optional; without one the login still completes.
        if (SDK.getInstance().getCallBack() != null) {
            SDK.getInstance().getCallBack().onLoginResult(user);
        }
    }
}
