/*
 * Exposes the calls the game makes into the SDK. onCreate comes first: it gives SDK the activity,
 * reads server and app settings from manifest meta-data into static fields, and starts crash
 * handling, the media channels and the optional heartbeat. initSDK then fetches the server config
 * and finishes setup before reporting onInitResult. login, pay and logout run their flows and
 * report back through SDK.onResult or the login classes. The lifecycle methods forward resume and
 * pause to the media channels.
 */
package com.fendatro.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.SDKCallBack;
import com.fendatro.UserExtraData;
import com.fendatro.connect.ConnectSDK;
import com.fendatro.demo.eventbus.LoginEvent;
import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.reporter.IGameParam;
import com.fendatro.reporter.TaskMaker;
import com.fendatro.sdk.dialog.LoginDialog;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.dialog.WebViewDialog;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.PayOrderResult;
import com.fendatro.sdk.net.http.CallBackAdapter;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.statistics.util.ToastUtils;
import com.fendatro.sdk.utils.ClassExistUitls;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.JsonUtils;
import com.fendatro.sdk.utils.LoginInfoUtils;
import com.fendatro.sdk.utils.SPUtils;
import com.fendatro.sdk.utils.crash.CrashUtil;
import com.fendatro.sdk.utils.phoneverify.PhoneCheckUtil;
import com.fendatro.sdk.utils.phoneverify.PhoneVerifyResp;
import com.fendatro.sdk.utils.phoneverify.VerifyModel;
import com.fendatro.sdk.versionupdates.VersionUpdateDialog;

import org.json.JSONObject;

import java.util.List;

/**
 * What the game calls: init, login, pay, role data, logout, exit and the activity's lifecycle.
 */
public class API {
    /**
     * One shared instance; API keeps no per-activity state of its own.
     */
    private static final API instance = new API();
    /**
     * Optional heartbeat param class. The heartbeat starts only when the app includes a class of
     * this name.
     */
    private static final String GAME_PARAM = "com.fendatro.logreport.heartbeat.GameParam";

    public static API getInstance() {
        return instance;
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Must run first: ConnectSDK, the media report store and user saving all read the
        // application from SDK.
        SDK.getInstance().init(activity);
        Application application = activity.getApplication();
        BaseService.COMMON_DOMAIN_FACE = CommonUtils.getStringFromMateData(application, "FENDATRO_SERVER");
        // Images use the same server domain as the main API.
        BaseService.COMMON_DOMAIN_IMAGE = BaseService.COMMON_DOMAIN_FACE;
        BaseInfo.gAppId = CommonUtils.getStringFromMateData(application, "FENDATRO_APPID");
        BaseInfo.gAppKey = CommonUtils.getStringFromMateData(application, "FENDATRO_APPKEY");
        BaseInfo.gChannelId = CommonUtils.getStringFromMateData(application, "FENDATRO_CHANNELID");
        CrashUtil.getInstance().init(application);
        LogReportUtils.getDefault().initLogReport(application);
        // The class needs a public no-argument constructor and must implement IGameParam. A
        // failure is printed, and the heartbeat then simply does not start.
        if (ClassExistUitls.isClassExist(GAME_PARAM)) {
            try {
                TaskMaker.getInstance().start(application, (IGameParam) Class.forName(GAME_PARAM).newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void initSDK(final Activity activity, Bundle savedInstanceState, final SDKCallBack callBack) {
        // Set before the request, so the callback is in place even if init fails, and later
        // onResult calls can reach the game.
        SDK.getInstance().setCallBack(callBack);
        HttpUtils.getInstance().postBASE_URL().addDo("init").build()
                .execute(new CallBackAdapter<Initialation>(Initialation.class) {
                    @Override
                    protected void onNext(Initialation initialation) {
                        // info is used without a null check, so the reply must carry it.
                        Initialation.InfoBean info = initialation.getInfo();
                        // These flags are stored before anything else runs, so the login dialogs
                        // and registration can read them.
                        BaseInfo.initialation = initialation;
                        BaseInfo.can_normal_login = info.getCan_normal_login();
                        BaseInfo.can_mobile_login = info.getCan_mobile_login();
                        BaseInfo.can_normal_reg = info.getCan_normal_reg();
                        BaseInfo.check_reg_virtual = info.getCheck_reg_virtual();
                        BaseInfo.virtual_check_type = info.getVirtual_check_type();
                        BaseInfo.check_reg_virtual_url = info.getCheck_reg_virtual_url();
                        LogReportUtils.getDefault().onCreateReport(activity);
                        // Starts the order worker and re-checks any stored failed pay or report
                        // rows.
                        ConnectSDK.getInstance().onInited();
                        // Phone verification is set up only after a successful init. Its failure
                        // posts LoginEvent 2, which the login screens listen for.
                        PhoneCheckUtil.getInstance().init(activity, new PhoneCheckUtil.VerifyAPICallback() {
                            @Override
                            public void onSuccess(PhoneVerifyResp phoneVerifyResp) {
                                VerifyModel.verify(activity, phoneVerifyResp);
                            }

                            @Override
                            public void onFail(PhoneVerifyResp phoneVerifyResp) {
                                // The toast appears only when the failure asks for one; LoginEvent
                                // 2 is posted either way.
                                if (phoneVerifyResp.isShowToast()) {
                                    ToastUtils.toastShow(activity, "本机号码登录失败");
                                }
                                EventBus.getDefault().post(new LoginEvent(2));
                            }
                        });
                        // A null update means none is offered, and showUpdate returns without a
                        // dialog.
                        showUpdate(activity, info.getUpdate());
                        CrashUtil.getInstance().report();
                        // Called last, once every static and every service is set, so the game can
                        // call login straight away.
                        callBack.onInitResult(initialation.getRet());
                    }
                });
    }

    private void showUpdate(Activity activity, Initialation.InfoBean.Update update) {
        if (update == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(VersionUpdateDialog.UPDATETIP, update.getTip());
        args.putString(VersionUpdateDialog.UPDATETYPE, update.getType());
        args.putString(VersionUpdateDialog.DOWNLOADPATH, update.getUrl());
        args.putString(VersionUpdateDialog.DOWNLOADTYPE, update.getDownload_type());
        args.putString(VersionUpdateDialog.VERSIONNAME, update.getVersion_name());
        VersionUpdateDialog dialog = new VersionUpdateDialog();
        dialog.setArguments(args);
        // The update type and download fields travel in the arguments; the dialog reads them from
        // there.
        dialog.show(activity.getFragmentManager(), "versionUpdateDialog");
    }

    /**
     * With auto login on, logs the last account (or the one-key way) in without the dialog;
     * otherwise opens the login dialog.
     */
    public void login(final Activity activity) {
        // For example, isautologin true with login_way "LOGIN_BY_ONEKEY" goes to one-key login
        // with no dialog. isautologin true with a first saved account whose pwd is non-empty sends
        // a login request. Every other case opens the dialog.
        if (SPUtils.getBoolean(activity, "isautologin")) {
            if ("LOGIN_BY_ONEKEY".equals(SPUtils.getString(activity, "login_way"))) {
                PhoneCheckUtil.getInstance().autoLogin();
                return;
            }
            List<LoginInfoUtils.LoginInfo> accounts = LoginInfoUtils.getLoginInfo();
            // Only the first saved account is tried; an empty list or an empty pwd falls through
            // to the dialog.
            if (!accounts.isEmpty() && !TextUtils.isEmpty(accounts.get(0).pwd)) {
                final LoginInfoUtils.LoginInfo account = accounts.get(0);
                // Read now, so the saved login way goes with the account into
                // startFloatAndSaveAccount.
                final String loginWay = SPUtils.getString(activity, "login_way");
                HttpUtils.getInstance().postBASE_URL().addDo("login")
                        .addParams("uname", account.uname)
                        .addParams("pwd", account.pwd)
                        .isShowprogressDia(activity, true, "自动登录中...")
                        .build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(LoginReturn loginReturn) {
                                // Hands the reply, the saved password and the login way to
                                // LoginControl, which finishes the login outside this class.
                                LoginControl.getInstance().startFloatAndSaveAccount(activity, loginReturn, account.pwd,
                                        true, BaseInfo.gChannelId, false, loginWay);
                            }

                            @Override
                            protected void onErrorAfterToast(int code, String msg, String data) {
                                // Any auto-login error, after its toast, falls back to the normal
                                // dialog, so the user still gets a way in.
                                showLoginDialog(activity);
                            }
                        });
                return;
            }
        }
        showLoginDialog(activity);
    }

    private void showLoginDialog(Activity activity) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        // A dialog already under this tag means login is showing, so a repeated call does nothing.
        if (fragmentManager.findFragmentByTag("logindialog") != null) {
            return;
        }
        // Manifest meta-data chooses between the two login dialog classes.
        DialogFragment dialog = CommonUtils.getBooleanFromMateData(activity, "FENDATRO_LOGIN_TENCENT")
                ? new LoginDialog_tencent() : new LoginDialog();
        // commitAllowingStateLoss avoids the exception thrown after onSaveInstanceState.
        // executePendingTransactions adds the fragment at once, so a quick second call sees the
        // tag and returns.
        fragmentManager.beginTransaction().add(dialog, "logindialog").commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Pays from the game page: the order from the pay server, kept until it is confirmed, then
     * the pay page; closing it starts the order checks.
     */
    public void pay(final Activity activity, final String payJson) {
        // A JSON string that fails to parse reports code 11 and sends no request.
        final PayParams payParams = JsonUtils.fromJson(payJson, PayParams.class);
        if (payParams == null) {
            SDK.getInstance().onResult(11, "支付参数错误");
            return;
        }
        // price goes as String.valueOf(double), so 6 becomes "6.0". ext carries the game's full
        // JSON.
        HttpUtils.getInstance().postPay_URL()
                .addParams("op", "Createorder")
                .addParams("productid", payParams.getProductId())
                .addParams("productname", payParams.getProductName())
                .addParams("price", String.valueOf(payParams.getPrice()))
                .addParams("buynum", String.valueOf(payParams.getBuyNum()))
                .addParams("ext", payJson)
                .isShowprogressDia(activity, true, "订单生成中...")
                .build()
                .execute(new CallBackAdapter<PayOrderResult>(PayOrderResult.class) {
                    @Override
                    protected void onNext(PayOrderResult result) {
                        String orderId = result.getInfo().getOrder_id();
                        // The order id is set on payParams before the media reports below, so they
                        // carry it.
                        payParams.setOrderID(orderId);
                        String orderJson;
                        try {
                            // The stored JSON is the game's own JSON plus an orderID key. For
                            // example, {"productId":"p1"} becomes
                            // {"productId":"p1","orderID":"<id>"}. A parse failure reports code
                            // 11, and no row is stored.
                            orderJson = new JSONObject(payJson).put("orderID", orderId).toString();
                        } catch (Exception e) {
                            SDK.getInstance().onResult(11, "支付参数错误");
                            return;
                        }
                        // Saved as a pay row with flag 0 before the pay page opens, so the row
                        // exists even if the app stops while paying; the order checks read it
                        // later.
                        Order order = new Order();
                        order.setOrderId(orderId);
                        order.setPayParams(orderJson);
                        order.setType("pay");
                        order.setIsMediaReport(0);
                        OrderDbUtils.getDefault().saveOrderInfo(activity, order);
                        LogReportUtils.getDefault().onGetOrderReport(payParams);
                        WebViewDialog dialog = new WebViewDialog();
                        dialog.Type(1);
                        dialog.setPayOrder(orderId, orderJson);
                        // The pay URL goes in as the show tag; WebViewDialog gets the order
                        // through setPayOrder above.
                        dialog.show(activity.getFragmentManager(), result.getInfo().getPay_url());
                    }

                    @Override
                    protected void onErrorAfterToast(int code, String msg, String data) {
                        // An order creation error reaches the game as code 11 with the server's
                        // message.
                        SDK.getInstance().onResult(11, msg);
                    }
                });
    }

    /**
     * Role data goes only to the media channels; this method sends nothing to the SDK server.
     */
    public void submitExtendData(Activity activity, UserExtraData extraData) {
        LogReportUtils.getDefault().submitExtendData(activity, extraData);
    }

    /** Logs out; auto login is switched off so that the login dialog opens next. */
    public void logout(Activity activity) {
        // Order matters: auto login is turned off first, then the session and the saved user are
        // cleared, then the media channels get event 8. onResult(8) comes last, so the game sees
        // onLogoutResult only after logout is done.
        SPUtils.put(activity, "isautologin", false);
        BaseInfo.gSessionObj = null;
        SDK.getInstance().setUser(null);
        LogReportUtils.getDefault().onEventReport(8);
        SDK.getInstance().onResult(8, "注销成功");
    }

    public void exit(Activity activity) {
        // Without a callback, nothing happens. With one, the game gets false for isSdkExit, since
        // the SDK shows no exit screen of its own.
        if (SDK.getInstance().getCallBack() != null) {
            SDK.getInstance().getCallBack().onExitResult(false);
        }
    }

    public void onResume(Activity activity) {
        LogReportUtils.getDefault().onResumeReport(activity);
    }

    public void onPause(Activity activity) {
        LogReportUtils.getDefault().onPauseReport(activity);
    }

    /**
     * This and the lifecycle hooks below do nothing, so the game can call them in any order.
     */
    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
