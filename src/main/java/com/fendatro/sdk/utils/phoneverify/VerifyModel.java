/*
 * Trades a one-click login token for a session. It posts the token to the "oneClickLogin" action.
 * On success it records the auto-login flag and dismisses both the one-click and the regular login
 * dialogs by tag. If the result carries info, it stores the session and hands it to LoginControl;
 * otherwise it shows a failure toast. Server errors show the server's message.
 */
package com.fendatro.sdk.utils.phoneverify;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;

import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.SPUtils;

public class VerifyModel {
    public static void verify(final Activity activity, PhoneVerifyResp phoneVerifyResp) {
        HttpUtils.getInstance().postBASE_URL().addDo("oneClickLogin").addParams("token",
                phoneVerifyResp.getToken()).build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
            @Override
            protected void onNext(LoginReturn gSessionObj) {
                // The flag is written before info is checked, so it is set even when the later
                // branch shows the failure toast.
                SPUtils.put(activity, "isautologin", true);
                FragmentManager fragmentManager = activity.getFragmentManager();
                DialogFragment df = (DialogFragment) fragmentManager.findFragmentByTag("onekeylogindialog");
                // Each dialog is dismissed only if it is currently attached;
                // dismissAllowingStateLoss also works after the activity has saved its state.
                if (null != df) {
                    df.dismissAllowingStateLoss();
                }
                DialogFragment logindialog = (DialogFragment) fragmentManager.findFragmentByTag("logindialog");
                if (null != logindialog) {
                    logindialog.dismissAllowingStateLoss();
                }


                // A response without info is treated as a failed login.
                if (gSessionObj.getInfo() != null) {

                    // The session is stored globally and the login way is saved before
                    // LoginControl takes over.
                    BaseInfo.gSessionObj = gSessionObj;
                    SPUtils.put(activity, "login_way", "LOGIN_BY_ONEKEY");
                    // Passes getP() from the info, followed by the fixed arguments true, "1" and
                    // false, and the same login way tag.
                    LoginControl.getInstance().startFloatAndSaveAccount(activity,
                            gSessionObj, gSessionObj.getInfo().getP(), true, "1", false, "LOGIN_BY_ONEKEY");

                } else {

                    ToastUtils.toastShow(activity, "登录失败");
                }
            }

            @Override
            protected void onErrorAfterToast(int code, String msg, String data) {
                // Shows the server's message as it is.
                ToastUtils.toastShow(activity, msg);

            }
        });
    }
}
