/*
 * Phone code login in two requests. The get-code button sends the number and keeps the answer. The
 * dialog's login button later sends that answer's session id with the typed code. A successful
 * login turns auto login on and hands the answer to LoginControl as a phone login, with the
 * password saved.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.fendatro.sdk.LoginControl;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

/**
 * Login with a code sent to the phone. The dialog's button logs in.
 */
public class LoginByPhoneNunView extends FrameLayout implements View.OnClickListener {
    private final Activity mActivity;
    private final EditText mPhone;
    private final EditText mCode;
    private final CountDownTimerButton mGetCode;
    private final Button mLogin;
    /**
     * The answer to the code request. It is null until a code is sent and is replaced by each
     * later successful request.
     */
    private GetVerificationCodeResult mResult;

    public LoginByPhoneNunView(Activity context, Button btnLogin) {
        super(context);
        mActivity = context;
        inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum"), this);
        mPhone = findViewById(RUtils.addRInfo("id", "fendatro_phonenum_input"));
        mCode = findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
        mGetCode = findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
        mLogin = btnLogin;
        // One listener serves both buttons, and onClick tells them apart by identity.
        mGetCode.setOnClickListener(this);
        mLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mGetCode) {
            getVerificationCode();
        } else if (v == mLogin) {
            doPhoneLogin();
        }
    }

    private void getVerificationCode() {
        // The emptiness check reads the raw text; the number is only trimmed when it is sent.
        if (TextUtils.isEmpty(mPhone.getText())) {
            ToastUtils.toastShow(mActivity, "请输入手机号");
            return;
        }
        HttpUtils.getInstance().postBASE_URL().addDo("get_login_phone_code")
                .addParams("phone", mPhone.getText().toString().trim())
                .isShowprogressDia(mActivity, true, "验证码发送中")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult result) {
                        // The countdown and the stored answer are set only on success, so a failed
                        // send leaves mResult as it was.
                        mGetCode.startTimer();
                        mResult = result;
                        ToastUtils.toastShow(mActivity, "发送验证码成功");
                    }
                });
    }

    private void doPhoneLogin() {
        // Getting a code first is enforced here, before the code field is checked.
        if (mResult == null) {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
            return;
        }
        if (TextUtils.isEmpty(mCode.getText())) {
            ToastUtils.toastShow(mActivity, "请输入验证码");
            return;
        }
        // The session id of the code request is sent as phpsessid, so the server can match the
        // code with that request.
        HttpUtils.getInstance().postBASE_URL().addDo("check_login_phone_code")
                .addParams("phpsessid", mResult.getSessionid())
                .addParams("code", mCode.getText().toString().trim())
                .isShowprogressDia(mActivity, true, "登录中...")
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn loginReturn) {
                        // Auto login is set before the hand-off. getP of the answer's info goes
                        // where the password goes, with savePwd true.
                        SPUtils.put(mActivity, "isautologin", true);
                        LoginControl.getInstance().startFloatAndSaveAccount(mActivity, loginReturn,
                                loginReturn.getInfo().getP(), true, BaseInfo.gChannelId, false, "LOGIN_BY_PHONE");
                    }
                });
    }
}
