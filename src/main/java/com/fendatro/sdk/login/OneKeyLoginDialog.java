/*
 * Shows a one-tap login dialog with a consent line made of clickable agreement links. initView
 * reads the isOpenLoginDialog argument, wires the two controls and builds the consent text from
 * spans. onClick either starts one-tap login through PhoneCheckUtil, or dismisses this dialog and,
 * when the argument was true, adds LoginDialog under the tag logindialog if it is not already
 * present. Outside taps are blocked both in initView and again in onStart.
 */
package com.fendatro.sdk.login;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendatro.sdk.dialog.BaseDialogFragment;
import com.fendatro.sdk.dialog.LoginDialog;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.utils.RUtils;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;

public class OneKeyLoginDialog extends BaseDialogFragment implements View.OnClickListener {
    private Button fendatro_btn_onekey_login;
    private TextView fendatro_tv_login_other;
    private TextView fendatro_tv_privacy_agreement;
    /**
     * Agreement page address, built from the shared image domain. It is passed to
     * WebViewDialog.show as the second argument.
     */
    private String fendatro_tv_accept_agreement_url = BaseService.COMMON_DOMAIN_IMAGE + "/html/xieyi.html";
    /**
     * Defaults to false. Only an argument string that parses as true enables opening LoginDialog
     * from the other-login link.
     */
    private boolean isOpenLoginDialog;

    @Override
    public void initView(View view) {
        // getDialog can return null, so the call is guarded, and any exception it throws is only
        // printed.
        if (getDialog() != null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // The flag arrives as a string, not a boolean extra. A missing or empty value leaves
            // false, and Boolean.parseBoolean turns any text other than true, in any letter case,
            // into false; for example "yes" gives false.
            String isOpenLoginDialogStr = arguments.getString("isOpenLoginDialog");
            if (!TextUtils.isEmpty(isOpenLoginDialogStr)) {
                isOpenLoginDialog = Boolean.parseBoolean(isOpenLoginDialogStr);
            }
        }
        fendatro_tv_login_other = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_login_other"));
        fendatro_tv_login_other.setOnClickListener(this);
        fendatro_btn_onekey_login = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_onekey_login"));
        fendatro_btn_onekey_login.setOnClickListener(this);
        fendatro_tv_privacy_agreement = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_privacy_agreement"));
        String userAgreement = "用户协议及隐私协议";
        String authAgreement = "中国xx认证服务协议";  //10

        SpannableString userAgreementSpan = new SpannableString(userAgreement);
        fendatro_tv_privacy_agreement.append(userAgreementSpan);
        // A transparent highlight color removes the colored background that a pressed link would
        // otherwise show.
        fendatro_tv_privacy_agreement.setHighlightColor(getResources().getColor(android.R.color.transparent));
        // The span is set on the SpannableString before the string is appended at the setText step
        // below. The appended text therefore carries the click handler and the 0xffef8a5c color.
        userAgreementSpan.setSpan(new MyClickableSpan(getActivity(), userAgreement, 0xffef8a5c, new MyClickableSpan.Callback() {
                    @Override
                    public void onClick() {
                        // Each tap creates a new WebViewDialog of type 2 that opens the agreement
                        // page.
                        WebViewDialog f = new WebViewDialog();
                        f.Type(2);
                        f.show(mContext.getFragmentManager(), fendatro_tv_accept_agreement_url);
                    }
                }),
                0,
                userAgreement.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The final text is the prefix, the user agreement link, a joining character, and then the
        // second agreement link.
        fendatro_tv_privacy_agreement.setText("我已阅读并同意");
        fendatro_tv_privacy_agreement.append(userAgreementSpan);
        SpannableString authAgreementSpan = new SpannableString(authAgreement);
        authAgreementSpan.setSpan(new MyClickableSpan(getActivity(), authAgreement, 0xffef8a5c, new MyClickableSpan.Callback() {
            @Override
            public void onClick() {
            }
        }), 0, authAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        fendatro_tv_privacy_agreement.append("和");
        fendatro_tv_privacy_agreement.append(authAgreementSpan);
        // LinkMovementMethod is needed for taps to reach ClickableSpan.onClick. Without it the
        // spans would show only as colored text.
        fendatro_tv_privacy_agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reapplied each time the fragment starts, in addition to the guarded call in initView.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v == fendatro_btn_onekey_login) {
            // Login is handed to the PhoneCheckUtil singleton, and this dialog stays open.
            PhoneCheckUtil.getInstance().login();
        } else if (v == fendatro_tv_login_other) {
            // This dialog is dismissed first, whether or not LoginDialog is shown afterwards.
            dismissAllowingStateLoss();
            if (isOpenLoginDialog) {
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                // An existing fragment under the logindialog tag is reused, so a second instance
                // is not added under that tag.
                DialogFragment loginDialog = (DialogFragment) fragmentManager.findFragmentByTag("logindialog");
                if (loginDialog == null) {
                    loginDialog = new LoginDialog();
                }
                // The added, visible and removing checks keep an instance that is already shown or
                // closing from being added again.
                if (loginDialog != null && !loginDialog.isAdded() && !loginDialog.isVisible() && !loginDialog.isRemoving()) {
                    // commitNowAllowingStateLoss exists from API 24 and runs the transaction at
                    // once. Older versions commit and then force executePendingTransactions
                    // instead. Allowing state loss avoids an exception when the activity state has
                    // already been saved.
                    if (Build.VERSION.SDK_INT >= 24) {
                        fragmentManager.beginTransaction().add(loginDialog, "logindialog").commitNowAllowingStateLoss();
                    } else {
                        fragmentManager.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
                        fragmentManager.executePendingTransactions();
                    }
                }
            }
        }
    }

    @Override
    public String getLayoutId() {
        // The layout is returned as a name, matching the name-based id lookups in initView.
        return "fendatro_dialog_login_onekey";
    }

    /**
     * A span that paints its text in a fixed color and forwards taps to a callback. It does not
     * call super.updateDrawState, so the default link color and underline are never applied.
     */
    static class MyClickableSpan extends ClickableSpan {
        private Context context;
        private int color;
        private Callback callback;
        private String text;

        public MyClickableSpan(Context context, String text, int color, Callback callback) {
            this.context = context;
            this.text = text;
            this.color = color;
            this.callback = callback;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
        }

        @Override
        public void onClick(View widget) {
            callback.onClick();
        }

        interface Callback {
            void onClick();
        }
    }
}
