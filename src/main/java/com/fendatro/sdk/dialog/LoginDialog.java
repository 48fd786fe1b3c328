/*
 * Builds the SDK's login dialog, which swaps one child view inside a container among account
 * login, phone login and quick registration, and relabels the two bottom text buttons and the
 * top-right link to match each screen. The BaseInfo switches can_normal_login, can_mobile_login
 * and can_normal_reg pick the first screen and decide which side buttons appear. onClick reads the
 * current button labels and the link's tag to decide the next screen, so those labels and that tag
 * are the dialog's only navigation state. A LoginEvent received over EventBus either closes the
 * dialog or falls back to the phone view; registration happens in initView(View) and is undone on
 * dismiss and on destroy. A nested fragment shows a list of past announcements.
 */
package com.fendatro.sdk.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendatro.Constants;
import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.adapter.ViewHolder;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginByAccountView;
import com.fendatro.sdk.login.LoginByPhoneNunView;
import com.fendatro.sdk.login.OneKeyLoginDialog;
import com.fendatro.sdk.login.RegisterQuickView;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

/***
 * 登录基础选择对话框，在账号登录、手机登录与快速注册视图之间切换
 */
public class LoginDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Container for the current login or register child view; onClick and the code-2 event handler
     * clear it before a new child is added, so one screen is shown at a time.
     */
    private LinearLayout mBaseChildView;
    /**
     * Left bottom text button. Its label, set by the show methods, is what onClick compares to
     * pick the next screen: "手机登录" opens phone login and "一键注册" opens registration.
     */
    private TextView mLeftButton;
    /**
     * Right bottom text button, read the same way: "账号登录" or "已有账号" opens account login, and
     * "一键注册" opens registration.
     */
    private TextView mRightButton;
    private TextView fendatro_tv_top_title;
    private TextView fendatro_tv_sdk_verison;
    private TextView fendatro_tv_customer_service;
    private TextView fendatro_tv_version_code;
    private ImageView fendatro_iv_left;
    private ImageView fendatro_iv_right;
    /**
     * Top-right link with two roles; its tag from forget_password_tag tells onClick whether it
     * opens one-key login or the forgot-password dialog.
     */
    private TextView fendatro_login_forget_password;
    private ImageView fendatro_iv_login_forget_password;
    private Button fendatro_btn_login_account;

    /**
     * Tag values stored on the top-right link: setPhoneLoginType sets oen_key_login and
     * showAccountLoginView sets forget_password.
     */
    protected enum forget_password_tag {
        oen_key_login, forget_password
    }

    @Override
    public void onStart() {
        super.onStart();
        // Blocks dismissal by tapping outside; initView(View) sets the same flag, and repeating it
        // here keeps it in force once the dialog has started.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // The customer service link returns before the container is cleared, so the current login
        // screen stays under the contact dialog.
        if (v == fendatro_tv_customer_service) {
            LogReportUtils.getDefault().onReportInterval("530");
            new ContactCustomerServicesDialog().show(mContext.getFragmentManager(), "contactCustomerServicesDialog");
            return;
        }
        // Every other click clears the container first and the branches below add the next child
        // view, which is why the forgot-password branches re-add a screen after opening their
        // dialogs.
        mBaseChildView.removeAllViews();
        if (v == mLeftButton) {
            // Matching is on the displayed text, so these labels must stay identical to those set
            // in showAccountLoginView, setPhoneLoginType and showRegisterQuickView.
            if (mLeftButton.getText().equals("手机登录")) {
                setPhoneLoginType();
            } else if (mLeftButton.getText().equals("一键注册")) {
                showRegisterQuickView();
            }

        } else if (v == mRightButton) {
            if (mRightButton.getText().equals("账号登录")) {
                // Both account-login labels report code 100 before showing the account view; the
                // register label reports nothing here.
                LogReportUtils.getDefault().onReportInterval("100");
                showAccountLoginView();
            } else if (mRightButton.getText().equals("已有账号")) {
                LogReportUtils.getDefault().onReportInterval("100");
                showAccountLoginView();
            } else if (mRightButton.getText().equals("一键注册")) {
                showRegisterQuickView();
            }
        } else if (v == fendatro_login_forget_password) {
            if (fendatro_login_forget_password.getTag() == forget_password_tag.oen_key_login) {
                FragmentManager fragmentManager = getActivity().getFragmentManager();
                // Reuses a one-key login dialog already attached under this tag instead of
                // creating a second copy.
                DialogFragment oneKeyLoginDialog = (DialogFragment) fragmentManager.findFragmentByTag("onekeylogindialog");
                if (oneKeyLoginDialog == null)
                    oneKeyLoginDialog = new OneKeyLoginDialog();
                // Adds the dialog only when it is not already added, visible or being removed, so
                // a quick double tap does not attach it twice.
                if (oneKeyLoginDialog != null && !oneKeyLoginDialog.isAdded() && !oneKeyLoginDialog.isVisible() && !oneKeyLoginDialog.isRemoving())
                    if (Build.VERSION.SDK_INT >= 24) {
                        fragmentManager.beginTransaction().add(oneKeyLoginDialog, "onekeylogindialog").commitNowAllowingStateLoss();
                    } else {
                        fragmentManager.beginTransaction().add(oneKeyLoginDialog, "onekeylogindialog").commitAllowingStateLoss();
                        fragmentManager.executePendingTransactions();
                    }
                // The container was cleared above, so the phone login screen is rebuilt beneath
                // the one-key dialog.
                setPhoneLoginType();
            } else if (fendatro_login_forget_password.getTag() == forget_password_tag.forget_password) {
                LogReportUtils.getDefault().onReportInterval("110");
                // Opens the forgot-password dialog and refills the cleared container with the
                // account login screen behind it.
                new ForgetPsdDialog().show(mContext.getFragmentManager(), "forgetPsdDialog");
                showAccountLoginView();
            }
        }

    }

    /**
     * 展示账号登录
     */

    private void showAccountLoginView() {
        // The header views are updated only when the title view exists; the link, its icon and the
        // login button are used without their own checks.
        if (fendatro_tv_top_title != null) {
            fendatro_tv_top_title.setText("账号登录");
            fendatro_login_forget_password.setVisibility(View.VISIBLE);
            fendatro_login_forget_password.setTag(forget_password_tag.forget_password);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fendatro_login_forget_password.getLayoutParams();
            // The link gets a 15dp right margin here because its icon is shown next to it;
            // setPhoneLoginType resets this margin to 0 and hides the icon.
            layoutParams.setMargins(0, 0, RUtils.dip2px(getActivity(), 15), 0);
            fendatro_login_forget_password.setLayoutParams(layoutParams);
            fendatro_login_forget_password.setText("忘记密码");
            fendatro_iv_login_forget_password.setVisibility(View.VISIBLE);
            fendatro_btn_login_account.setText("登\t\t录");
        }

        if (mLeftButton != null) {
            // INVISIBLE rather than GONE keeps the hidden button's space, so the other button does
            // not shift when a switch is off.
            if (BaseInfo.can_mobile_login == 1) {
                mLeftButton.setText("手机登录");
                mLeftButton.setVisibility(View.VISIBLE);
                fendatro_iv_left.setImageResource(RUtils.addRInfo("drawable", "fendatro_ic_sjdl"));
                fendatro_iv_left.setVisibility(View.VISIBLE);
            } else {
                mLeftButton.setVisibility(View.INVISIBLE);
                fendatro_iv_left.setVisibility(View.INVISIBLE);
            }
        }
        if (mRightButton != null) {
            if (BaseInfo.can_normal_reg == 1) {
                mRightButton.setText("一键注册");
                mRightButton.setVisibility(View.VISIBLE);
                fendatro_iv_right.setImageResource(RUtils.addRInfo("drawable", "fendatro_ic_yjzc"));
                fendatro_iv_right.setVisibility(View.VISIBLE);
            } else {
                mRightButton.setVisibility(View.INVISIBLE);
                fendatro_iv_right.setVisibility(View.INVISIBLE);
            }
        }
        // The dialog's own login button is passed into the child view, so one button serves
        // whichever screen is shown; its label is set above.
        LoginByAccountView loginByAccountView = new LoginByAccountView(mContext, fendatro_btn_login_account);
        // Reports code 30 for this view through the base class's onInflateFinishReport.
        onInflateFinishReport(loginByAccountView, "30");
        mBaseChildView.addView(loginByAccountView, getChildViewParams());
    }

    private void showLoginView() {

        boolean fendatro_is_yyb_guide = CommonUtils.getBooleanFromMateData(mContext, "FENDATRO_IS_YYB_GUIDE");
        // Saved accounts on storage, or the FENDATRO_IS_YYB_GUIDE meta-data flag, take priority.
        // Without either, registration is shown if it is allowed, and phone login otherwise.
        if ((LoginInfoUtils.getLoginInfo() != null && LoginInfoUtils.getLoginInfo().size() > 0) || fendatro_is_yyb_guide) {
            showAccountLoginView();
        } else if (Constants.FENDATRO_ISUPDATA_ACCOUNT) {
            showAccountLoginView();
        } else {
            // Example: with no saved accounts and both flags false, can_normal_reg 1 leads to
            // registration and can_normal_reg 0 leads to phone login.
            if (BaseInfo.can_normal_reg == 1) {
                showRegisterQuickView();
            } else
                setPhoneLoginType();
        }
    }

    /**
     * The phone login screen labels the link "本机号码登录" and tags it oen_key_login; the left button
     * offers registration and the right one offers account login.
     */
    private void setPhoneLoginType() {
        if (fendatro_tv_top_title != null) {
            fendatro_tv_top_title.setText("手机登录");
            fendatro_login_forget_password.setVisibility(View.VISIBLE);
            fendatro_login_forget_password.setTag(forget_password_tag.oen_key_login);
            fendatro_login_forget_password.setText("本机号码登录");
            fendatro_login_forget_password.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fendatro_login_forget_password.getLayoutParams();
            // dip2px of 0 is 0, so the right margin is cleared whatever the screen density.
            layoutParams.setMargins(0, 0, RUtils.dip2px(getActivity(), 0), 0);
            fendatro_login_forget_password.setLayoutParams(layoutParams);
            // GONE removes the icon's space entirely, unlike the INVISIBLE side buttons.
            fendatro_iv_login_forget_password.setVisibility(View.GONE);
            fendatro_btn_login_account.setText("登\t\t录");
        }
        if (mLeftButton != null) {
            if (BaseInfo.can_normal_reg == 1) {
                mLeftButton.setText("一键注册");
                mLeftButton.setVisibility(View.VISIBLE);
                fendatro_iv_left.setImageResource(RUtils.addRInfo("drawable", "fendatro_ic_yjzc"));
                fendatro_iv_left.setVisibility(View.VISIBLE);
            } else {
                mLeftButton.setVisibility(View.INVISIBLE);
                fendatro_iv_left.setVisibility(View.INVISIBLE);
            }
        }
        if (mRightButton != null) {
            if (BaseInfo.can_normal_login == 1) {
                mRightButton.setText("账号登录");
                mRightButton.setVisibility(View.VISIBLE);
                fendatro_iv_right.setImageResource(RUtils.addRInfo("drawable", "fendatro_ic_zzdl"));
                fendatro_iv_right.setVisibility(View.VISIBLE);
            } else {
                mRightButton.setVisibility(View.INVISIBLE);
                fendatro_iv_right.setVisibility(View.INVISIBLE);
            }
        }
        LoginByPhoneNunView loginByPhoneNumView = new LoginByPhoneNunView(mContext, fendatro_btn_login_account);
        // Unlike the account and register screens, this view reports code 70 directly rather than
        // through onInflateFinishReport.
        LogReportUtils.getDefault().onReportInterval("70");
        mBaseChildView.addView(loginByPhoneNumView, getChildViewParams());
    }

    /**
     * 快速注册展示
     */
    private void showRegisterQuickView() {
        if (fendatro_tv_top_title != null) {
            fendatro_tv_top_title.setText("账号注册");
            // The link and its icon are hidden on the register screen, and the shared login button
            // is relabelled to register.
            fendatro_login_forget_password.setVisibility(View.GONE);
            fendatro_iv_login_forget_password.setVisibility(View.GONE);
            fendatro_btn_login_account.setText("注\t\t册");
        }
        if (mRightButton != null) {
            if (BaseInfo.can_normal_login == 1) {
                // "已有账号" is one of the labels onClick maps back to account login.
                mRightButton.setText("已有账号");
                mRightButton.setVisibility(View.VISIBLE);
                fendatro_iv_right.setImageResource(RUtils.addRInfo("drawable", "fendatro_ic_zzdl"));
                fendatro_iv_right.setVisibility(View.VISIBLE);
            } else {
                mRightButton.setVisibility(View.INVISIBLE);
                fendatro_iv_right.setVisibility(View.INVISIBLE);
            }
        }

        if (mLeftButton != null) {
            if (BaseInfo.can_mobile_login == 1) {
                mLeftButton.setText("手机登录");
                mLeftButton.setVisibility(View.VISIBLE);
                fendatro_iv_left.setImageResource(RUtils.addRInfo("drawable", "fendatro_ic_sjdl"));
                fendatro_iv_left.setVisibility(View.VISIBLE);
            } else {
                mLeftButton.setVisibility(View.INVISIBLE);
                fendatro_iv_left.setVisibility(View.INVISIBLE);
            }
        }
        RegisterQuickView registerQuickView = new RegisterQuickView(mContext, fendatro_btn_login_account);
        onInflateFinishReport(registerQuickView, "20");
        mBaseChildView.addView(registerQuickView, getChildViewParams());
    }

    /**
     * Returns new params on each call: full width, with height wrapping the child's content.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        return new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        // After the base dismissal, reports code 40 and unregisters from EventBus.
        super.dismiss();
        LogReportUtils.getDefault().onReportInterval("40");
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here as well covers destruction that happens without a call to dismiss.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(LoginEvent event) {
        // Code 1 closes the dialog. Code 2 shows a toast asking the user to check that the SIM
        // card works and SMS permission is granted, then falls back to phone login. Other codes
        // are ignored.
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            // Only the child view is replaced; the title, link tag and side buttons keep the state
            // set by the previous screen.
            LoginByPhoneNunView loginByPhoneNumView = new LoginByPhoneNunView(mContext, fendatro_btn_login_account);
            mBaseChildView.addView(loginByPhoneNumView, getChildViewParams());
        }

    }

    @Override
    public void initView(View view) {
        if (getDialog() != null) {
            try {
                getDialog().setCanceledOnTouchOutside(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the meta-data flag FENDATRO_LOGIN_BAN_CLOSE is true, the back key is consumed
            // so it cannot close the dialog; other keys pass through.
            boolean is_ban_close = CommonUtils.getBooleanFromMateData(getActivity(), "FENDATRO_LOGIN_BAN_CLOSE");
            if (is_ban_close) {
                getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
            }
        }

        // The guard stops a repeated initView(View) call from registering this dialog twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // View ids are resolved from resource names through RUtils.addRInfo.
        mBaseChildView = view.findViewById(RUtils.addRInfo("id", "fendatro_linearlayout_logincontrol"));
        mLeftButton = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_phonelogin"));
        fendatro_tv_top_title = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_top_title"));
        fendatro_tv_sdk_verison = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_sdk_verison"));
        fendatro_tv_customer_service = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_customer_service"));
        mRightButton = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_registeraccount"));
        fendatro_tv_version_code = view.findViewById(RUtils.addRInfo("id", "fendatro_tv_version_code"));
        fendatro_iv_left = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_left"));
        fendatro_iv_right = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_right"));
        fendatro_iv_login_forget_password = view.findViewById(RUtils.addRInfo("id", "fendatro_iv_login_forget_password"));
        fendatro_login_forget_password = view.findViewById(RUtils.addRInfo("id", "fendatro_login_forget_password"));
        fendatro_login_forget_password.setOnClickListener(this);
        fendatro_btn_login_account = view.findViewById(RUtils.addRInfo("id", "fendatro_btn_login_account"));
        // The version code view is checked for null; the SDK version view and the buttons below
        // are used without a check.
        if (fendatro_tv_version_code != null)
            fendatro_tv_version_code.setText("v1.5.4");
        fendatro_tv_sdk_verison.setText("1.5.4");
        mLeftButton.setOnClickListener(this);
        mRightButton.setOnClickListener(this);
        fendatro_tv_customer_service.setOnClickListener(this);
        // All fields must be assigned first, because the no-argument initView() below builds the
        // first screen from them.
        initView();
    }

    /**
     * 按后台开关选择初始展示的视图
     */
    private void initView() {
        // Decision table: login 0 with mobile 1 gives phone login; login 0, mobile 0 and register
        // 1 gives registration; login 1 goes to showLoginView; any other combination adds no child
        // view.
        if (BaseInfo.can_normal_login == 0) {
            if (BaseInfo.can_mobile_login == 1) {
                setPhoneLoginType();
            } else if (BaseInfo.can_mobile_login == 0 && BaseInfo.can_normal_reg == 1) {
                showRegisterQuickView();
            }
        } else if (BaseInfo.can_normal_login == 1)
            showLoginView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mBaseChildView != null) {

                // Clears the child views when the dialog's view is destroyed; any exception is
                // only printed and logged.
                mBaseChildView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LoginDialog onDestroyView:" + e.getMessage());
        }
    }

    /**
     * @return 布局ID
     */
    @Override
    public String getLayoutId() {
        // Name of the layout resource for this dialog, returned as a string rather than an R id.
        return "fendatro_login_child";
    }

    /**
     * 历史公告列表 fragment
     */
    public static class HistoryAnnouncementFragment extends Fragment {
        /**
         * Set in onAttach, which the framework calls before onCreateView, so initView can use it.
         */
        private Context mContext;
        private View mConvertView;
        private ListView fendatro_lv_history_announcement;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The inflated view is cached in the fragment and reused on later onCreateView calls.
            if (mConvertView == null) {
                mConvertView = inflater.inflate(RUtils.addRInfo("layout", "fendatro_fragment_history_announce"), null);
            }
            // 缓存的视图需要判断，是否已经被加入到parent中，有就需要移除。
            ViewGroup parent = (ViewGroup) mConvertView.getParent();
            // A view can have only one parent, so the cached view is detached from its previous
            // container before it is returned.
            if (parent != null) {
                parent.removeView(mConvertView);
            }
            // Runs on every onCreateView and sets a new adapter each time.
            initView();
            return mConvertView;
        }

        /**
         * 当 fragment 和 Activity 关联时调用
         *
         * @param activity
         */
        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            mContext = activity;
        }

        private void initView() {
            fendatro_lv_history_announcement = mConvertView.findViewById(RUtils.addRInfo("id", "fendatro_lv_history_announcement"));
            // Adapter over String items, using the item layout resolved by name.
            CommonAdapter<String> commonAdapter = new CommonAdapter<String>(mContext, RUtils.addRInfo("layout", "fendatro_item_history_announcement")) {

                @Override
                public void convert(ViewHolder holder, String str, int position, View mConvertView) {

                }
            };
            fendatro_lv_history_announcement.setAdapter(commonAdapter);
        }

    }

}
