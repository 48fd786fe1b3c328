/*
 * Hosts the H5 game in an X5 WebView and forwards each lifecycle event to the API singleton.
 * onCreate builds the view and starts SDK init; onInitResult marks init done and starts login, and
 * onLoginResult builds the game URL, loads it and makes the container unclickable. A logout with
 * code 8 blanks and hides the page and starts login again, while any logout makes the container
 * clickable, so a tap retries login or, before init has reported, reruns init. The back key goes
 * to the SDK exit flow, whose callback shows a confirm dialog.
 */
package com.fendatro.wanzih5.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.fendatro.SDKCallBack;
import com.fendatro.sdk.API;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.ExtensionBean;
import com.fendatro.sdk.model.SDKUser;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.webview.callback.WebViewLoadProcess;
import com.fendatro.wanzih5.R;
import com.fendatro.wanzih5.base.BaseActivity;
import com.fendatro.wanzih5.utils.UrlUtils;
import com.x5.x5webview.H5X5CacheWebview;

public class MainActivity extends BaseActivity {

	private LinearLayout llGame;
	private H5X5CacheWebview mWebView;
	private boolean isOnInitResult = false;
	/**
	 * Kept because initSDK can run again later from initLogin, after onCreate has returned, and
	 * needs the same bundle.
	 */
	private Bundle savedInstanceState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		this.savedInstanceState = savedInstanceState;
		API.getInstance().onCreate(this, savedInstanceState);
		BaseInfo.isH5 = true;
		Log.i("mian oncreate");
		initView();
		initSDK();
	}

	private void initView() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		llGame = findViewById(R.id.llGame);
		llGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initLogin();
			}
		});

		// Built in code to fill llGame; onLoadFinish makes it visible again after a logout has
		// hidden it.
		mWebView = new H5X5CacheWebview(this);
		mWebView.setCallback(new WebViewLoadProcess() {

			@Override
			public void onLoadFinish() {
				Log.i("onLoadFinish");
				mWebView.setVisibility(View.VISIBLE);
			}

		});

		mWebView.setLayoutParams(layoutParams);
		llGame.addView(mWebView);
		mWebView.setBackgroundColor(0);
		// The loading image is the WebView background; onConfigurationChanged swaps it for the
		// landscape or portrait variant.
		mWebView.setBackgroundResource(R.drawable.loadingbg);
		Log.i("getX5WebViewExtension " + mWebView.getX5WebViewExtension());
	}

	private void initSDK() {
		API.getInstance().initSDK(this, savedInstanceState, new SDKCallBack() {

			@Override
			public void onPayResult(int code) {
				// Codes are only logged here: 10 success, 11 failure, 33 cancel; any other code is
				// ignored.
				switch (code) {
				case 10:
					Log.i("pay success");
					break;
				case 11:
					Log.i("pay fail");
					break;
				case 33:
					Log.i("pay cancel");
					break;
				default:
					break;
				}

			}

			@Override
			public void onLogoutResult(int code) {
				// Re-enabled for every logout code, so even when code is not 8 a tap on the
				// container starts login again.
				llGame.setClickable(true);
				// 8: 注销成功
				if (code == 8) {
					Log.i("onLogoutResult success");
					mWebView.loadBlank();
					mWebView.setVisibility(View.GONE);
					API.getInstance().login(MainActivity.this);
				}
			}

			@Override
			public void onLoginResult(SDKUser user) {
				String gameUrl = UrlUtils.getUrl(MainActivity.this, user);
				Log.i("gameUrl : " + gameUrl);
				mWebView.loadwebUrl(gameUrl);
				// Disabled so a tap on the game area does not start another login while the game
				// is loaded.
				llGame.setClickable(false);

			}

			@Override
			public void onInitResult(int code) {
				// The code is not checked: any init result sets the flag and starts login.
				Log.i("init success");
				isOnInitResult = true;
				initLogin();
			}

			@Override
			public void onExitResult(boolean isSdkExit) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle("\u9000\u51fa\u63d0\u793a");
				builder.setMessage("\u786e\u5b9a\u9000\u51fa\u6e38\u620f");
				builder.setCancelable(true);
				// The positive button does nothing, so the dialog just closes; it is also
				// cancellable.
				builder.setPositiveButton("\u53d6\u6d88\u9000\u51fa", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.setNeutralButton("\u7ee7\u7eed\u9000\u51fa", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// System.exit(0) after finish ends the whole process, not only this
						// activity.
						finish();
						System.exit(0);
					}
				});

				builder.show();

			}

			@Override
			public void onExtension(ExtensionBean bean) {

			}

		});
	}

	private void initLogin() {
		// Before init has reported, a tap reruns initSDK instead, with the bundle saved in
		// onCreate.
		if (isOnInitResult) {
			API.getInstance().login(this);
		} else {
			initSDK();
		}
	}

	@Override
	public void onBackPressed() {
		Log.e("onBackPressed");
		// The SDK exit flow decides; super.onBackPressed would finish before its dialog is answered.
		API.getInstance().exit(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Log.e("KEYCODE_BACK");
			API.getInstance().exit(this);
		}
		// Returns false for every key, back included, and never calls super, so the default key
		// handling of Activity is skipped.
		return false;
	}

	/**
	 * Each lifecycle override calls super first and then forwards the same event to the API
	 * singleton.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		API.getInstance().onStart(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		API.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		API.getInstance().onResume(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		API.getInstance().onNewIntent(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		API.getInstance().onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("mainAcitivity onDestroy");
		// The WebView is destroyed before the SDK receives onDestroy.
		mWebView.onDestroy();
		API.getInstance().onDestroy(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		API.getInstance().onRestart(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		//监听屏幕方向的改变
		super.onConfigurationChanged(newConfig);
		// onConfigurationChanged runs only for changes the manifest declares handled, so the
		// activity and WebView survive rotation and only the background image is swapped.
		if ((this.getResources().getConfiguration().orientation) == Configuration.ORIENTATION_LANDSCAPE) {
            //切换为横屏幕
			mWebView.setBackgroundResource(R.drawable.loadingbg_land);

        } else if ((this.getResources().getConfiguration().orientation) == Configuration.ORIENTATION_PORTRAIT) {
            //切换为竖屏幕
			mWebView.setBackgroundResource(R.drawable.loadingbg);

        }
		API.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		API.getInstance().onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		API.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		API.getInstance().onWindowFocusChanged(hasFocus);
	}
}
