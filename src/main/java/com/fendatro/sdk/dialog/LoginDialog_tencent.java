/*
 * Builds a second login dialog whose container switches between an account login view and a quick
 * register view, and hands this dialog to each child. It starts on account login when saved logins
 * exist and on registration otherwise. One image button opens a separate verification-code dialog
 * and closes this one. A LoginEvent with code 1 from EventBus also closes the dialog.
 */
package com.fendatro.sdk.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.login.LoginByAccountView_tencent;
import com.fendatro.sdk.login.RegisterQuickView_tencent;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.RUtils;

/***
 * <包含一键进入，验证码登录，一键注册视图>
 */
public class LoginDialog_tencent extends BaseDialogFragment implements
		android.view.View.OnClickListener {

	/**
	 * Holds the current child view; both show methods clear it before adding a new one.
	 */
	private LinearLayout mBaseChildView;
	private ImageView mOneKeyEnter;// 一键进入
	private ImageView mSendVerificationCode;//发送验证码
	private ImageView mQuickRegister;
	private ImageView mBtnQQLogin;
	private ImageView mBtnWXLogin;
	private LoginMobileBaseDialog mLoginMobileBaseDialog;
	private TextView fendatro_tv_versioncode;

	@Override
	public void onStart(){
		super.onStart();
		getDialog().setCanceledOnTouchOutside(false);
	}
	@Override
	public void onClick(View v) {
		if (v == mOneKeyEnter) {
			showAccountLoginView();
		}else if(v == mSendVerificationCode){
			// Opens the mobile login dialog under tag "2", then closes this one, allowing state
			// loss so the call does not fail after state is saved.
			mLoginMobileBaseDialog = new LoginMobileBaseDialog();
			mLoginMobileBaseDialog.show(getFragmentManager(),"2");
			dismissAllowingStateLoss();
		}else if (v == mQuickRegister) {
			showRegisterQuickView();
		}else if (v == mBtnQQLogin) {
			Log.i("qq login");
		}else if (v == mBtnWXLogin) {
			Log.i("wx login");
		}
	}

	/**
	 * 展示账号登录
	 */
	public void showAccountLoginView() {
		mBaseChildView.removeAllViews();
		// The child view receives this dialog instance along with the context.
		LoginByAccountView_tencent loginByAccountView = new LoginByAccountView_tencent(
				mContext, this);
		mBaseChildView.addView(loginByAccountView, getChildViewParams());
	}

	private void showLoginView() {
		Log.i("login showview oncreat");
		// A saved-login list with at least one entry gives account login; a null or empty list
		// gives registration.
		if (LoginInfoUtils.getLoginInfo() != null
				&& LoginInfoUtils.getLoginInfo().size() > 0) {
			showAccountLoginView();
		} else {
			showRegisterQuickView();
		}
	}

	/**
	 * <快速注册展示>
	 */
	public void showRegisterQuickView() {

		mBaseChildView.removeAllViews();
		RegisterQuickView_tencent registerQuickView = new RegisterQuickView_tencent(
				mContext, this);
		mBaseChildView.addView(registerQuickView, getChildViewParams());
	}

	private LinearLayout.LayoutParams getChildViewParams() {
		return new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Unregisters after the base dismissal; onDestroy unregisters as well.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(LoginEvent event) {
		// Only code 1 is handled, and it closes the dialog.
		if (event.getCode() == 1) {
			dismiss();
		}

	}

	@Override
	public void initView(View view) {
		// Registers with EventBus so onEventMainThread receives LoginEvent.
		EventBus.getDefault().register(this);
		fendatro_tv_versioncode = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_tv_versioncode"));
		fendatro_tv_versioncode.setText("v1.5.4");
		mBaseChildView = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_linearlayout_logincontrol"));
		mOneKeyEnter = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_img_onekeyenter"));
		mSendVerificationCode = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_img_verificationcode"));
		mBtnQQLogin = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_img_qqlogin"));
		mBtnWXLogin = view.findViewById(RUtils.addRInfo(
				"id", "fendatro_img_wxlogin"));
		
		// Listeners are set on four image buttons, all resolved by resource name through
		// RUtils.addRInfo.
		mOneKeyEnter.setOnClickListener(this);
		mSendVerificationCode.setOnClickListener(this);
		mBtnQQLogin.setOnClickListener(this);
		mBtnWXLogin.setOnClickListener(this);

		// The first screen is chosen only after the container lookup above.
		showLoginView();

	}

	public int dip2px(float dpValue) {
		// Converts dp to pixels by screen density and adds 0.5 before truncating so the result
		// rounds to the nearest pixel. For example, 15dp at density 1.5 gives 22.5 + 0.5 = 23.0,
		// which is 23px.
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * @return 布局id
	 */
	@Override
	public String getLayoutId() {
		// Name of the layout resource for this dialog.
		return "fendatro_login_child_tencent";
	}
}
