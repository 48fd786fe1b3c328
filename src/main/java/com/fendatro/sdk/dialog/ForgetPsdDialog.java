/*
 * Resets a password in two requests. The get-code button sends the phone number and keeps the
 * session id from the answer. Submit then sends that session id with the typed code and the new
 * password. On success the account name from the answer is saved with the new password, so the
 * login forms can fill it in, and the dialog closes.
 */
package com.fendatro.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

/**
 * Resets the password of the account bound to a phone, with a code sent to it.
 */
public class ForgetPsdDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText mPhone;
    private EditText mCode;
    private EditText mNewPwd;
    private CountDownTimerButton mGetCode;
    private View mSubmit;
    private View mClose;
    /**
     * Null until a code request succeeds; a later code request replaces it. Submit refuses to run
     * while it is null.
     */
    private String mSessionId;

    @Override
    public void initView(View view) {
        mPhone = view.findViewById(RUtils.addRInfo("id", "fendatro_forget_phone"));
        mCode = view.findViewById(RUtils.addRInfo("id", "fendatro_forget_code"));
        mNewPwd = view.findViewById(RUtils.addRInfo("id", "fendatro_forget_new_pwd"));
        mGetCode = view.findViewById(RUtils.addRInfo("id", "fendatro_forget_getcode"));
        mSubmit = view.findViewById(RUtils.addRInfo("id", "fendatro_forget_submit"));
        mClose = view.findViewById(RUtils.addRInfo("id", "fendatro_forget_close"));
        mGetCode.setOnClickListener(this);
        mSubmit.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mGetCode) {
            // An empty phone field stops here with a toast; the number is only trimmed when it is
            // sent.
            if (TextUtils.isEmpty(mPhone.getText())) {
                ToastUtils.toastShow(mContext, "请输入手机号");
                return;
            }
            HttpUtils.getInstance().postBASE_URL().addDo("get_forget_code")
                    .addParams("phone", mPhone.getText().toString().trim())
                    .isShowprogressDia(mContext, true, "验证码发送中")
                    .build()
                    .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                        @Override
                        protected void onNext(GetVerificationCodeResult result) {
                            mSessionId = result.getSessionid();
                            // The countdown starts only after the server confirms the code was
                            // sent, so a failed request does not start it.
                            mGetCode.startTimer();
                            ToastUtils.toastShow(mContext, "发送验证码成功");
                        }
                    });
        } else if (v == mSubmit) {
            if (mSessionId == null) {
                ToastUtils.toastShow(mContext, "请先获取验证码");
                return;
            }
            // The new password is trimmed, so leading and trailing spaces are dropped, and a
            // password made only of spaces counts as empty.
            final String pwd = mNewPwd.getText().toString().trim();
            if (TextUtils.isEmpty(mCode.getText()) || TextUtils.isEmpty(pwd)) {
                ToastUtils.toastShow(mContext, "请输入验证码和新密码");
                return;
            }
            // The session id from the code request is sent as phpsessid, so the server can match
            // this code with that earlier request.
            HttpUtils.getInstance().postBASE_URL().addDo("reset_pwd")
                    .addParams("phpsessid", mSessionId)
                    .addParams("code", mCode.getText().toString().trim())
                    .addParams("pwd", pwd)
                    .isShowprogressDia(mContext, true)
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn result) {
                            // The saved password is the trimmed one typed here, not one from the
                            // server.
                            LoginInfoUtils.saveLoginInfo(result.getInfo().getUname(), pwd);
                            ToastUtils.toastShow(mContext, "密码修改成功");
                            dismissAllowingStateLoss();
                        }
                    });
        } else if (v == mClose) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public String getLayoutId() {
        return "fendatro_dialog_forget_psd";
    }
}
