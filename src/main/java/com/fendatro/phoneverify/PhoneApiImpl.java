/*
 * Runs one-tap phone-number login through AuthnHelper and reports results to a PhoneAPICallback.
 * The constructor saves the credentials and callback, builds one TokenListener that every SDK
 * request shares, styles the authorization page, and then starts a pre-fetch. login and autoLogin
 * send their requests through the same listener with different request codes. The listener tells
 * the requests apart by that code. It only logs the pre-fetch and turns any other result into
 * onSuccess or onFail. The alertDialog field links the start and complete hooks of the login
 * button, so they must run in that order.
 */
package com.fendatro.phoneverify;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cmic.sso.sdk.AuthThemeConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.BackPressedListener;
import com.cmic.sso.sdk.auth.CheckBoxListener;
import com.cmic.sso.sdk.auth.LoginClickListener;
import com.cmic.sso.sdk.auth.LoginPageInListener;
import com.cmic.sso.sdk.auth.TokenListener;
import com.fendatro.phoneverify.pojo.VerifyRsp;
import com.fendatro.phoneverify.util.RUtil;

import org.json.JSONObject;

/**
 * 接口实现类
 *
 */

public class PhoneApiImpl extends PhoneApi {

    /**
     * 上下文实例
     */
    private Activity context;
    /**
     * 应用id
     */
    private String appid;
    /**
     * 密钥
     */
    private String key;
    private String type;
    private PhoneAPICallback phoneAPICallback;
    /**
     * Kept as a field because initTheme builds from it twice: once for the full-page settings and
     * again after the popup-window changes.
     */
    AuthThemeConfig.Builder themeConfigBuilder;
    /**
     * Loading dialog shown from onLoginClickStart until onLoginClickComplete or a key release. It
     * is reset to null when dismissed, so it is dismissed at most once.
     */
    Dialog alertDialog;
    /**
     * One listener receives the results of the pre-fetch (code 1111), mobileAuth (2222) and
     * loginAuth (3333), and branches on the request code.
     */
    private TokenListener mListener;
    private AuthnHelper authnHelper  ;


    /**
     * mListener must exist before initTheme and the pre-fetch below, because both pass it to the
     * SDK. The pre-fetch starts here, so callers never need to call getPhoneInfo.
     */
    public PhoneApiImpl(Activity context, String appid, String key, PhoneAPICallback phoneAPICallback) {
        this.context = context;
        this.appid = appid;
        this.key = key;
        this.phoneAPICallback = phoneAPICallback;
        authnHelper = AuthnHelper.getInstance(context.getApplicationContext());
        mListener = new TokenListener() {
            @Override
            public void onGetTokenComplete(int requestCode, JSONObject jsonObject) {
                Log.i("phoneverify", "resultCode = " + jsonObject.optString("resultCode"));
                // Pre-fetch results are only logged and never reach phoneAPICallback.
                if (requestCode == 1111) {
                    Log.i("phoneverify", "getPhoneInfo");
                } else {
                    // optInt gives 0 when resultCode is missing or not numeric, so such a reply
                    // ends in onFail.
                    int resultCode = jsonObject.optInt("resultCode");
                    // Success needs both code 103000 and a token key. For example, 103000 without
                    // a token falls through to onFail. quitAuthActivity closes the SDK page before
                    // the caller is told.
                    if (resultCode == 103000 && jsonObject.has("token")) {
                        authnHelper.quitAuthActivity();
                        String token = jsonObject.optString("token");
                        VerifyRsp verifyRsp = new VerifyRsp(jsonObject,token);
                        phoneAPICallback.onSuccess(verifyRsp);
                    } else if (resultCode == 200020) {
                    } else {
                        // Code 200020 fires neither callback. Every other code reaches onFail with
                        // a null token and the toast flag set.
                        VerifyRsp verifyRsp = new VerifyRsp(jsonObject,null);
                        verifyRsp.setShowToast(true);
                        phoneAPICallback.onFail(verifyRsp);
                    }
                }
            }
        };

        // 配置
        initTheme(context);
        // 预获取
        Log.i("phoneverify", "getPhoneInfo: appid = " + appid);
        // Request code 1111 marks this as the pre-fetch, whose result the listener only logs.
        authnHelper.getPhoneInfo(appid, key, mListener, 1111);
    }

    @Override
    public void getPhoneInfo() {

    }

    @Override
    public void login() {
        Log.i("phoneverify", "loginAuth: appid = " + appid);
        // Code 3333 sends the result through the success/fail branches of mListener, where a
        // success also closes the authorization page.
        authnHelper.loginAuth(appid, key, mListener, 3333);
    }

    @Override
    public void autoLogin() {
        Log.i("phoneverify", "autoLogin: appid = " + appid);
        // Code 2222 takes the same branches as login, because only 1111 is treated differently.
        authnHelper.mobileAuth(appid, key, mListener, 2222);
    }

    private void initTheme(final Activity activity) {
        AuthnHelper.setDebugMode(true);
        authnHelper = AuthnHelper.getInstance(activity.getApplicationContext());
        authnHelper.setPageInListener(new LoginPageInListener() {
            @Override
            public void onLoginPageInComplete(String s, JSONObject jsonObject) {
                // Only page-in code 200087 is logged; other codes are ignored.
                if (s.equals("200087")) {
                    Log.d("initSDK", "page in---------------");
                }
            }
        });

        RelativeLayout relativeLayout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams relativeLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayout.setLayoutParams(relativeLayoutLP);

        // Layout and style ids are looked up by name through RUtil.addRInfo at runtime, not taken
        // from the R class. So the names given here must exist as resources.
        themeConfigBuilder = new AuthThemeConfig.Builder()
            // 状态栏颜色
            .setStatusBar(0xFF0086D0, false)

            // 授权页布局
             .setAuthLayoutResID(RUtil.addRInfo(activity,"layout","empty_layout"))

            // 协议页面自定义控件
            .setClauseLayoutResID(RUtil.addRInfo(activity,"layout","title_layout"), "returnId")
            // 设置导航栏标题字体大小
            .setNavTextSize(20)
            // 导航栏标题字体颜色
            .setNavTextColor(0xFF0085D0)
            // 导航栏颜色
            .setNavColor(0xFF0000FF)
            // 手机号码字体大小
            .setNumberSize(20, true)
            // 手机号码字体颜色
            .setNumberColor(0xFF333333)
            // 手机号码相对于屏幕左边的偏移量(单位dp)
            .setNumberOffsetX(30)
            // 手机号码相对于底部的偏移量(单位dp)
            .setNumFieldOffsetY_B(100)
            // 手机号码相对屏幕顶部的偏移量(单位dp)
            .setNumFieldOffsetY(100)
            // 登录按钮文字颜色
            .setLogBtnTextColor(0xFFFFFFFF)
            //登录按钮资源
            .setLogBtnImgPath("umcsdk_login_btn_bg")
            // 登录按钮文字
            .setLogBtnText(" ", 0XFFFFFFFF, 15, false)
            // 登录按钮相对于底部的偏移量(单位dp)
            .setLogBtnOffsetY_B(200)
            // 登录按钮相对于屏幕顶部的偏移量(单位dp)
            .setLogBtnOffsetY(200)
            // 登录按钮距离屏幕左边和右边的距离
            .setLogBtnMargin(30, 30)
            // 隐私栏所有文字，包含协议
            .setCheckTipText("")
            // 设置返回监听
            .setBackPressedListener(new BackPressedListener() {
                // A back press on the authorization page runs no extra action here.
                @Override
                public void onBackPressed() {

                }
            })
            // 登录点击监听
            .setLogBtnClickListener(new LoginClickListener() {
                // The dialog is built on the context the SDK passes in and can't be cancelled by
                // Back or by an outside touch. setContentView is called after show() because an
                // AlertDialog installs its own content when first shown, which would replace a
                // view set earlier.
                @Override
                public void onLoginClickStart(Context context, JSONObject jsonObject) {
                    alertDialog = new AlertDialog.Builder(context).create();
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    //监听返回键
                    alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            // Any key release dismisses the dialog and clears the field, not only
                            // Back. After that, onLoginClickComplete finds null and does nothing.
                            switch (event.getAction()) {
                                case KeyEvent.ACTION_UP:
                                    dialog.dismiss();
                                    alertDialog = null;
                            }
                            // Returning true for Back consumes the event, so the default dialog
                            // handling never sees it. All other keys return false and go on as
                            // usual.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
                    alertDialog.show();
                    //设置progressbar
                    alertDialog.setContentView(LayoutInflater.from(activity).inflate(RUtil.addRInfo(activity,"layout","loading_alert"), null));
                }

                @Override
                public void onLoginClickComplete(Context context, JSONObject jsonObject) {
                    // The checks cover a dialog already dismissed by a key release, or one never
                    // created.
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }

                }
            })
            .setCheckBoxListener(new CheckBoxListener() {
                @Override
                public void onLoginClick(Context context, JSONObject jsonObject) {
                    // Shows a fixed long toast using the context supplied by the SDK.
                    Toast.makeText(context, "自定义勾选文本", Toast.LENGTH_LONG).show();
                }
            })
            .setCheckedImgPath("umcsdk_check_image")
            .setUncheckedImgPath("umcsdk_uncheck_image")
            .setCheckBoxImgPath("umcsdk_check_image", "umcsdk_uncheck_image", 9, 9)
            // 设置隐私栏checkbox是否默认勾选
            .setPrivacyState(false)
            // 协议文本及各条款名称、链接
            .setPrivacyAlignment("登录即同意$$运营商条款$$应用自定义服务条款一、应用自定义服务条款二、条款3和条款4并使用本机号码校验",
                    "应用自定义服务条款一",
                    "https://www.baidu.com",
                    "应用自定义服务条款二",
                    "https://www.hao123.com",
                    "条款3",
                    "http://www.sina.com",
                    "条款4",
                    "http://gz.58.com")

            // 协议文字大小、基准文字颜色、条款文字颜色
            .setPrivacyText(10, 0xFF666666, 0xFF0085D0, false, true)
            .setClauseColor(0xFF666666, 0xFF0085D0)
            // 协议文本在屏幕中左右的边距，单位dp
            .setPrivacyMargin(20, 30)
            // 协议文本相对于屏幕顶部的偏移量，单位dp
            .setPrivacyOffsetY(30)
            // 协议文本相对于底部的偏移量，单位dp
            .setPrivacyOffsetY_B(50)
            .setCheckBoxLocation(1)

            .setAppLanguageType(0)
            .setPrivacyBookSymbol(true);

        // 应用授权页主题配置
        authnHelper.setAuthThemeConfig(themeConfigBuilder.build());

        // -- 弹窗模式

        themeConfigBuilder
            // 登录页面的窗体大小，单位dp
            .setAuthPageWindowMode(300, 300)
            // 手机号码相对屏幕顶部的偏移量(单位dp)
            .setNumFieldOffsetY(50)
            // 登录按钮相对于屏幕顶部的偏移量(单位dp)
            .setLogBtnOffsetY(120)
            //设置授权页的主题id
            .setThemeId(RUtil.addRInfo(activity,"style","loginDialog"));
        // The builder is reused, so this second config keeps every earlier setting. It changes
        // only the window size, the number offset (100 to 50), the button offset (200 to 120) and
        // the theme id. It is the config passed to the helper last.
        authnHelper.setAuthThemeConfig(themeConfigBuilder.build());

    }


}
