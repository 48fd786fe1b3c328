/*
 * A fast-registration panel that fetches a generated account and password from the server, shows
 * them, and registers them once the user accepts the agreement. Construction inflates the layout,
 * wires the views in initView, then calls initData, which fills both fields from get_reg_user; the
 * refresh icon repeats that fetch. A tap on the caller's button runs initRegister, which checks
 * the fields and then, depending on the BaseInfo flags, opens a web verification dialog, runs
 * VerificationCodeManager, or registers directly. Both verification paths end in register; the web
 * path goes through onTicketData, which stores three auth values that register then sends.
 */
package com.fendatro.sdk.login;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendatro.TicketData;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.ControlCenter;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.model.FastRegResult;
import com.fendatro.sdk.model.RegSucResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.verify.VerificationCodeManager;
import com.fendatro.sdk.verify.VerifyAfterListern;
import com.fendatro.sdk.widget.CustomEditText;

/**
 * Implementing ITicketDataResult lets VerifyWebDialog hand its ticket back through onTicketData.
 */
public class RegisterQuickView extends FrameLayout implements VerifyWebDialog.ITicketDataResult {
    private CustomEditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private TextView fendatro_tv_accept_agreement;
    private String fendatro_tv_accept_agreement_url = BaseService.COMMON_DOMAIN_IMAGE + "/html/xieyi.html";
    private CheckBox fendatro_cb_accept_agreement;
    private CheckBox fendatro_cb_account_login_hide_show;
    private View mView;
    private Activity mActivity;
    private Button mBtnAccountLoginRe;
    private ImageView iv_login_refurbish;
    /**
     * The three auth fields are filled only by onTicketData, and register sends them only when all
     * three are non-empty. They are never cleared, so a later register call from this view sends
     * them again.
     */
    private String auth_csession_id;
    private String auth_sig;
    private String auth_token;

    /**
     * initView must run before initData, because the fetch callback writes into the fields that
     * initView looks up.
     */
    public RegisterQuickView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_register_quick"), this);
        mActivity = context;
        initView();
        initData();
    }

    /**
     * The button must be assigned before initView, which registers the click listener on it.
     */
    public RegisterQuickView(Activity context, Button btnAccountLoginRe) {
        super(context);
        mActivity = context;
        mView = inflate(context, RUtils.addRInfo("layout", "fendatro_register_quick"), this);
        mBtnAccountLoginRe = btnAccountLoginRe;
        initView();
        initData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initData() {
        // The report runs on every fetch, including each refresh.
        LogReportUtils.getDefault().onReportInterval("50");
        HttpUtils.getInstance()
                .postBASE_URL()
                .addDo("get_reg_user")
                .isShowprogressDia(mActivity, true,"账号获取中")
                .build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onNext(FastRegResult result) {
                        // Both the result and its info are null-checked, so an empty response
                        // leaves the current field text unchanged.
                        if (result != null && result.getInfo() != null) {
                            mEtaccount_login_account.setText(result.getInfo().getUname());
                            mEtAccountLoginPassword.setText(result.getInfo().getPwd());
                        }
                    }
                });

    }


    private void initView() {
        mEtaccount_login_account = mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_account"));
        mEtAccountLoginPassword = mView.findViewById(RUtils.addRInfo("id", "fendatro_account_login_password"));
        // When CustomEditText reports a deletion through DelStr, the password field is cleared as
        // well.
        mEtaccount_login_account.setmDelListener(new CustomEditText.CustomEditTextDelListener() {
            @Override
            public void DelStr() {
                mEtAccountLoginPassword.setText("");
            }
        });
        // The password starts in plain text; the show/hide checkbox listener below switches it
        // after that.
        mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        // Built from attributes, the view has no caller's button to register with.
        if (mBtnAccountLoginRe != null) {
            mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The agreement checkbox is assigned further down in initView. That works
                    // because this listener only runs on a later tap, after initView has finished.
                    if (fendatro_cb_accept_agreement.isChecked()) {
                        initRegister();
                    } else {
                        ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                    }
                }
            });
        }

        iv_login_refurbish = mView.findViewById(RUtils.addRInfo("id", "iv_login_refurbish"));
        fendatro_tv_accept_agreement = mView.findViewById(RUtils.addRInfo("id", "fendatro_tv_accept_agreement"));
        // setFlags replaces every paint flag with the underline flag alone, so anti-aliasing is
        // turned back on in the next line.
        fendatro_tv_accept_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        fendatro_tv_accept_agreement.getPaint().setAntiAlias(true);
        fendatro_tv_accept_agreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialog f = new WebViewDialog();
                f.Type(2);
                f.show(mActivity.getFragmentManager(), fendatro_tv_accept_agreement_url);
            }
        });
        fendatro_cb_accept_agreement = mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_accept_agreement"));
        // A refresh calls initData again, which overwrites both fields with a newly fetched
        // account and repeats the report.
        iv_login_refurbish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        fendatro_cb_account_login_hide_show = mView.findViewById(RUtils.addRInfo("id", "fendatro_cb_account_login_hide_show"));
        fendatro_cb_account_login_hide_show.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked){
                    mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    mEtAccountLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Puts the cursor back at the end of the text after the transformation method is
                // swapped.
                mEtAccountLoginPassword.setSelection(mEtAccountLoginPassword.length());
            }
        });

    }

    /**
     * 注册
     */
    protected void initRegister() {
        // An empty account or password means the fields were never filled or were cleared, so
        // registration stops with a toast.
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mActivity, "未获取账号");
            return;
        } else if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mActivity, "未获取密码");
            return;
        }

        LogReportUtils.getDefault().onReportInterval("60");

        //进行图形验证
        if (BaseInfo.check_reg_virtual == 1&& BaseInfo.virtual_check_type == 1  &&!TextUtils.isEmpty(BaseInfo.check_reg_virtual_url)) {
            // Type 1 with a URL opens the web check, and its result comes back through
            // onTicketData, which then registers. setCancelable(false) stops back presses and
            // outside taps from closing the dialog.
            VerifyWebDialog verifyDialog = new VerifyWebDialog(BaseInfo.check_reg_virtual_url, this);
            verifyDialog.show(mActivity.getFragmentManager(), "verifyDialog");
            verifyDialog.setCancelable(false);
        }else if (BaseInfo.check_reg_virtual == 1 && BaseInfo.virtual_check_type == 2) {
            // Type 2 uses VerificationCodeManager, and register runs only from verifySuccessfully.
            initVerification();
        } else if (BaseInfo.check_reg_virtual == 0) {
            // A check_reg_virtual of 0 registers immediately. Any other combination matches no
            // branch and sends nothing, for example check_reg_virtual 1 with type 1 but an empty
            // URL, or check_reg_virtual 2.
            register();
        }
    }

    /**
     * The auth parameters are added only when all three are non-empty. After the type 2 or direct
     * path they stay empty unless an earlier web check in this view filled them.
     */
    private void register() {
        PostFormBuilder builder = HttpUtils.getInstance()
                .postBASE_URL();
        if (!TextUtils.isEmpty(auth_csession_id) && !TextUtils.isEmpty(auth_sig) && !TextUtils.isEmpty(auth_token)) {
            builder.addParams("auth_csession_id", auth_csession_id);
            builder.addParams("auth_sig", auth_sig);
            builder.addParams("auth_token", auth_token);
        }
        // Account and password are trimmed here, and trimmed the same way again for
        // registerSuccess, so both receive identical values.
        builder.addDo("reg")
                .addParams("uname", mEtaccount_login_account.getText().toString().trim())
                .addParams("pwd", mEtAccountLoginPassword.getText().toString().trim())
                .isShowprogressDia(mActivity, true)
                .build()
                .execute(new CallBackAdapter<RegSucResult>(RegSucResult.class) {
                    @Override
                    protected void onNext(RegSucResult result) {
                        // Success turns on auto login and password saving, records the register
                        // way, then passes account, password, channel id and the server's session
                        // id to ControlCenter.
                        SPUtils.put(mActivity, "isautologin", true);
                        SPUtils.put(mActivity, "savepsd", true);
                        RegisterConstant.register_way = "farstregister";
                        ControlCenter.getInstance().registerSuccess(mActivity,
                                mEtaccount_login_account.getText().toString().trim(),
                                mEtAccountLoginPassword.getText().toString().trim(),
                                true,
                                BaseInfo.gChannelId,
                                result.getSessionid());
                    }

                    @Override
                    protected void onErrorAfterToast(int msgId, String val, String retMsg) {

                    }
                });
    }

    @Override
    public void onTicketData(TicketData ticketData) {
        // Stores the ticket parts in the fields that register reads, then registers at once.
        auth_csession_id = ticketData.getCsession_id();
        auth_sig = ticketData.getSig();
        auth_token = ticketData.getToken();
        register();
    }

    private void initVerification() {
        // initLoad starts the check, and only verifySuccessfully leads to register.
        new VerificationCodeManager(mActivity, new VerifyAfterListern() {
            @Override
            public void verifySuccessfully() {
                register();
            }

            @Override
            public void verificationFailed() {

            }
        }).initLoad();
    }
}
