/*
 * Quick registration view for the Tencent channel. On creation it asks the server for a generated
 * name and password and fills the fields; the register button posts them. A successful
 * registration is logged in through ControlCenter with the registration's session id, and a link
 * switches the dialog back to account login.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.ControlCenter;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.model.FastRegResult;
import com.fendatro.sdk.model.RegSucResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;

/**
 * Quick registration of the Tencent channel: a generated account, registered and logged in.
 */
public class RegisterQuickView_tencent extends FrameLayout {
    private final Activity mActivity;
    private final EditText mAccount;
    private final EditText mPassword;

    /**
     * The context must be an Activity, since it is cast for toasts and progress dialogs.
     */
    public RegisterQuickView_tencent(Context context, final LoginDialog_tencent dialog) {
        super(context);
        mActivity = (Activity) context;
        inflate(context, RUtils.addRInfo("layout", "fendatro_register_quick_tencent"), this);
        mAccount = findViewById(RUtils.addRInfo("id", "fendatro_account_login_account"));
        mPassword = findViewById(RUtils.addRInfo("id", "fendatro_account_login_password"));
        findViewById(RUtils.addRInfo("id", "fendatro_btn_register")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
        findViewById(RUtils.addRInfo("id", "fendatro_tv_to_login")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.showAccountLoginView();
            }
        });
        // Sent with no progress dialog and no parameters. The user can still edit or replace the
        // filled values before registering.
        HttpUtils.getInstance().postBASE_URL().addDo("get_reg_user").build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onNext(FastRegResult result) {
                        mAccount.setText(result.getInfo().getUname());
                        mPassword.setText(result.getInfo().getPwd());
                    }
                });
    }

    private void register() {
        // The values are read when the button is pressed, so any edits to the generated account
        // are what gets registered.
        final String uname = mAccount.getText().toString().trim();
        final String pwd = mPassword.getText().toString().trim();
        // Either field being empty after trimming stops the register with a single toast.
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
            ToastUtils.toastShow(mActivity, "请输入账号和密码");
            return;
        }
        HttpUtils.getInstance().postBASE_URL().addDo("reg")
                .addParams("uname", uname)
                .addParams("pwd", pwd)
                .isShowprogressDia(mActivity, true)
                .build()
                .execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
                    @Override
                    protected void onNext(RegSucResult result) {
                        // Auto login and the register way are set before the login starts, so they
                        // are in place when LoginControl runs.
                        SPUtils.put(mActivity, "isautologin", true);
                        RegisterConstant.register_way = "farstregister";
                        // The same name and password sent for registration are logged in, with
                        // savePwd true so the password is saved.
                        ControlCenter.getInstance().registerSuccess(mActivity, uname, pwd, true, BaseInfo.gChannelId,
                                result.getSessionid());
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String data) {
                        // A failed registration is reported with the server's code and message.
                        LogReportUtils.getDefault().onRegisterErrorReport(code, msg);
                    }
                });
    }
}
