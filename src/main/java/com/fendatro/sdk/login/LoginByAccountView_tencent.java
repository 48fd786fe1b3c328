/*
 * Account login view for the Tencent channel. It fills the fields from the first saved account and
 * sends its own login button through LoginByAccountView.login. It also switches the dialog to
 * quick registration on request.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

import java.util.List;

/**
 * Account login of the Tencent channel, filled with the last saved account.
 */
public class LoginByAccountView_tencent extends FrameLayout {

    public LoginByAccountView_tencent(Context context, final LoginDialog_tencent dialog) {
        super(context);
        // The context must be an Activity, or this cast throws ClassCastException.
        final Activity activity = (Activity) context;
        inflate(context, RUtils.addRInfo("layout", "fendatro_login_account_tencent"), this);
        final EditText account = findViewById(RUtils.addRInfo("id", "fendatro_account_login_account"));
        final EditText password = findViewById(RUtils.addRInfo("id", "fendatro_account_login_password"));
        // An empty saved list leaves both fields as the layout has them.
        List<LoginInfoUtils.LoginInfo> accounts = LoginInfoUtils.getLoginInfo();
        if (!accounts.isEmpty()) {
            account.setText(accounts.get(0).uname);
            password.setText(accounts.get(0).pwd);
        }
        findViewById(RUtils.addRInfo("id", "fendatro_btn_login")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed before login checks them, so input made only of spaces
                // counts as empty.
                LoginByAccountView.login(activity, account.getText().toString().trim(), password.getText().toString().trim());
            }
        });
        findViewById(RUtils.addRInfo("id", "fendatro_tv_to_register")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching the views is left to the dialog.
                dialog.showRegisterQuickView();
            }
        });
    }
}
