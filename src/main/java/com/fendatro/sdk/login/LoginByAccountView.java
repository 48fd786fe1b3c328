/*
 * Account and password login form. The constructor fills the fields with the first saved account
 * and binds the dialog's login button. The static login checks the input and posts the login
 * request; on success it hands the answer to LoginControl with auto login on and the password
 * saved.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CustomEditText;

import java.util.List;

/**
 * Account and password login, filled with the last saved account. The dialog's button logs in.
 */
public class LoginByAccountView extends FrameLayout {
    private final Activity mActivity;
    private final CustomEditText mAccount;
    private final EditText mPassword;

    public LoginByAccountView(Activity context, Button btnLogin) {
        super(context);
        mActivity = context;
        inflate(context, RUtils.addRInfo("layout", "fendatro_login_account"), this);
        mAccount = findViewById(RUtils.addRInfo("id", "fendatro_account_login_account"));
        mPassword = findViewById(RUtils.addRInfo("id", "fendatro_account_login_password"));
        // Deleting the account text also clears the password, so a saved password is not left
        // beside a changed name.
        mAccount.setmDelListener(new CustomEditText.CustomEditTextDelListener() {
            @Override
            public void DelStr() {
                mPassword.setText("");
            }
        });
        List<LoginInfoUtils.LoginInfo> accounts = LoginInfoUtils.getLoginInfo();
        // With no saved accounts, both fields stay as the layout has them.
        if (!accounts.isEmpty()) {
            mAccount.setText(accounts.get(0).uname);
            mPassword.setText(accounts.get(0).pwd);
        }
        // The button belongs to the hosting dialog, and this replaces any listener it had.
        btnLogin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                login(mActivity, mAccount.getText().toString().trim(), mPassword.getText().toString().trim());
            }
        });
    }

    /**
     * Shared with the Tencent account view. The account is checked before the password, so when
     * both are empty only the account toast shows.
     */
    static void login(final Activity activity, String uname, final String pwd) {
        if (TextUtils.isEmpty(uname)) {
            ToastUtils.toastShow(activity, "请输入账号");
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.toastShow(activity, "请输入密码");
            return;
        }
        // Unlike the login after a registration, no session id is sent.
        HttpUtils.getInstance().postBASE_URL().addDo("login")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .isShowprogressDia(activity, true, "登录中...")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // Auto login is switched on before LoginControl runs. The password is
                        // passed with savePwd true and isRegister false.
                        SPUtils.put(activity, "isautologin", true);
                        LoginControl.getInstance().startFloatAndSaveAccount(activity, loginReturn, pwd, true,
                                BaseInfo.gChannelId, false, "LOGIN_BY_ACCOUNT");
                    }
                });
    }
}
