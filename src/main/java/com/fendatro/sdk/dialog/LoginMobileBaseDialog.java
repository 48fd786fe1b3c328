/*
 * Hosts the Tencent channel's phone code login view. When the dialog closes, it finishes the login
 * if a session exists but no SDK user has been set yet.
 */
package com.fendatro.sdk.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

import com.fendatro.SDK;
import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.login.LoginByPhoneNunView_tencent;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

/**
 * The code login of the Tencent channel. When it closes with a new session from the code login,
 * that account is logged in.
 */
public class LoginMobileBaseDialog extends BaseDialogFragment {

    @Override
    public void initView(View view) {
        ((FrameLayout) view.findViewById(RUtils.addRInfo("id", "fendatro_fl_mobile")))
                .addView(new LoginByPhoneNunView_tencent(mContext, this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LoginReturn session = BaseInfo.gSessionObj;
        // A stored session with no user yet is finished here as a phone login, with auto login
        // turned on. Once startFloatAndSaveAccount has set a user, this check skips it.
        if (session != null && SDK.getInstance().getUser() == null) {
            SPUtils.put(mContext, "isautologin", true);
            // getP of the session info fills the password slot, and saving it is forced on.
            LoginControl.getInstance().startFloatAndSaveAccount(mContext, session, session.getInfo().getP(), true,
                    BaseInfo.gChannelId, false, "LOGIN_BY_PHONE");
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_login_mobile";
    }
}
