/*
 * Lets a user log in with a phone number and a code that the server checks, inside a login dialog.
 * The layout is inflated into this frame, and initView wires both buttons and both back controls
 * to onClick, which dispatches by view identity. getVerificationCode posts the phone number and
 * stores the response in mResult. doPhoneLogin needs that stored result, because it sends its
 * session id together with the typed code, so a code must be requested before login. A successful
 * login stores the session in BaseInfo.gSessionObj, closes the dialog and reports the login.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.dialog.LoginMobileBaseDialog;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.widget.CountDownTimerButton;

public class LoginByPhoneNunView_tencent extends FrameLayout implements View.OnClickListener {
    private View mView;
    private Activity mActivity;
    private EditText mET_PhoneNumInput;
    private EditText mET_VerificationCodeInput;
    private CountDownTimerButton mBtn_GetVerificationCode;
    private Button mBtn_LoginByPhoneNum;
    private LoginMobileBaseDialog mLoginDialog;
    /**
     * Set only in the code-request success callback and read by doPhoneLogin. While it is null,
     * login shows a toast instead of sending a request. A later successful request replaces it, so
     * login uses the session id from the most recent one.
     */
    private GetVerificationCodeResult mResult;
    private ImageView fendatro_img_backtologintype;
    private TextView fendatro_tv_backtologintype;
    private TextView fendatro_tv_sdkversion;

    /**
     * Used when the view is inflated from XML. The context must be an Activity, or the cast throws
     * ClassCastException. No dialog is supplied on this path, so mLoginDialog stays null here.
     */
    public LoginByPhoneNunView_tencent(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (Activity) context;
        // Because this view is passed as the root, inflate attaches the layout to this frame and
        // returns this view. mView and this therefore find the same children, which is why
        // initView mixes findViewById and mView.findViewById.
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum_tencent"), this);
        initView();
    }


    /**
     * Programmatic path. The dialog reference kept here is what onClick and the login callback
     * dismiss.
     */
    public LoginByPhoneNunView_tencent(Context context, LoginMobileBaseDialog loginDialog) {
        super(context);
        mLoginDialog = loginDialog;
        mActivity = (Activity) context;
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_login_phonenum_tencent"), this);
        initView();
    }

    /**
     * Resource ids are looked up by name through RUtils, not through R constants. Each of the four
     * clickable views sends its clicks to this view's onClick.
     */
    private void initView() {
        fendatro_img_backtologintype = findViewById(RUtils.addRInfo("id","fendatro_img_backtologintype"));
        fendatro_tv_backtologintype = mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_backtologintype"));
        fendatro_tv_sdkversion = mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_sdkversion"));
        fendatro_tv_sdkversion.setText("v1.5.4");
        mET_PhoneNumInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_phonenum_input"));
        mET_VerificationCodeInput = mView.findViewById(RUtils.addRInfo("id", "fendatro_verificationcode_input"));
        mBtn_GetVerificationCode = mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_getverificationcode"));
        mBtn_LoginByPhoneNum = mView.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_phonenum"));
        mBtn_GetVerificationCode.setOnClickListener(this);
        mBtn_LoginByPhoneNum.setOnClickListener(this);
        fendatro_tv_backtologintype.setOnClickListener(this);
        fendatro_img_backtologintype.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatch compares references, so only the exact instances registered in initView match.
        if (view == mBtn_GetVerificationCode) {
            getVerificationCode();
        } else if (view == mBtn_LoginByPhoneNum) {
            doPhoneLogin();
        } else if (view == fendatro_tv_backtologintype || view == fendatro_img_backtologintype) {
            // Going back closes the dialog and stores false under isautologin through SPUtils.
            mLoginDialog.dismissAllowingStateLoss();
            SPUtils.put(mActivity, "isautologin", false);
        }
    }

    /**
     * Sends the phone text exactly as entered, with no local check for empty or malformed input;
     * the server response decides the outcome. A progress dialog is shown while the request runs.
     */
    private void getVerificationCode() {
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_login_phone_code")
                .addParams("phone", mET_PhoneNumInput.getText().toString())
                .isShowprogressDia(mActivity, true,"验证码发送中")
                .build()
                .execute(new CallBackAdapter<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    protected void onNext(GetVerificationCodeResult result) {
                        // The countdown starts only in onNext, at the same point the result is
                        // stored.
                        mBtn_GetVerificationCode.startTimer();
                        mResult = result;
                        ToastUtils.toastShow(mActivity, "发送验证码成功");
                    }
                });
    }

    /**
     * Pairs the session id from the code request, sent as phpsessid, with the typed code. This
     * ties the check to the code request that produced mResult.
     */
    private void doPhoneLogin() {
        if (mResult != null) {
            HttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("check_login_phone_code")
                    .addParams("phpsessid", mResult.getSessionid())
                    .addParams("code", mET_VerificationCodeInput.getText().toString())
                    .isShowprogressDia(mActivity, true,"登陆中...")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn gSessionObj) {
                            // The session goes into the shared BaseInfo field before the dialog is
                            // dismissed and the login is reported.
                            BaseInfo.gSessionObj = gSessionObj;
                            mLoginDialog.dismissAllowingStateLoss();
                            LogReportUtils.getDefault().onLoginReport(gSessionObj);
                        }

                        @Override
                        public void onErrorData(int code, String val, String toastMsg, String tipMsg) {
                            // Calling super keeps the adapter's default error handling; the error
                            // report is added after it.
                            super.onErrorData(code, val, toastMsg, tipMsg);
                            LogReportUtils.getDefault().onLoginErrorReport(val, toastMsg, tipMsg);
                        }
                    });
        } else {
            ToastUtils.toastShow(mActivity, "请先获取验证码");
        }
    }
}
