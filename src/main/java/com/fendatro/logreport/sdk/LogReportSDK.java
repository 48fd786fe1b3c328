/*
 * Connects the SDK's report hooks to AppLog and GameReportHelper. initLogReport sets the channel
 * and the media site id, and onCreateReport then chooses the app id and starts AppLog, so it
 * should run in that order. Register, login, create-role, level-up and pay events are first
 * checked by a server call in onVerifyRule. Only when the server answers report == 1 are they sent
 * to GameReportHelper and then confirmed through ttReportSuc. The isRegReport flag is shared by
 * these calls: once one non-pay event passes, further non-pay events are dropped until
 * onEventReport receives 8.
 */
package com.fendatro.logreport.sdk;

import android.app.Activity;
import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.hume.readapk.HumeSDK;
import com.fendatro.PayParams;
import com.fendatro.SDK;
import com.fendatro.UserExtraData;
import com.fendatro.logreport.LogReportAdapter;
import com.fendatro.logreport.LogReportOrderUtils;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.GetVerificationCodeResult;
import com.fendatro.sdk.model.Initialation;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.model.ToutiaoGetOrderResult;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;
import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.HttpUtils;
import com.fendatro.sdk.utils.RUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LogReportSDK extends LogReportAdapter {


    private final String TAG = "jrtt";
    /**
     * Event type codes, sent as the "type" parameter to both servers and matched again in onNext.
     */
    private final int REGISTER = 1;
    private final int LOGIN = 2;
    private final int CREATE_ROLE = 3;
    private final int ROLE_LEAVEL = 4;
    private final int PAY = 5;
    private int payReport = 1;

    /**
     * Becomes true when any register, login, create-role or level-up event passes the server
     * check. While it is true, onVerifyRule drops every non-pay event. Only the constructor and
     * onEventReport(8) reset it.
     */
    private boolean isRegReport;

    /**
     * Set only by onRegisterReport. It is the user name for REGISTER confirmations, and the
     * fallback in onVerifyRule when the SDK has no logged-in user.
     */
    private String uname;
    private String appId;
    private String channel;
    private Context mApplicaitonContext;
    private PayParams mPayParams;

    /**
     * Sent with each verification request and returned by getAd_ID.
     */
    private String ad_id = "3";
    @Override
    public String getAd_ID() {
        return ad_id;
    }

    public LogReportSDK() {
        isRegReport = false;
    }

    @Override
    public String getMedia_app_id(){
        Context context = SDK.getInstance().getApplication();
        // Re-reads the resource on each call and overwrites appId, replacing any media-switched id
        // that onCreateReport stored.
        appId = context.getString(RUtils.addRInfo(context, "string", "FENDATRO_JRTT_APPIID"));
        return appId;
    }

    @Override
    public void initLogReport(Context applicaitonContext) {
        Log.i(TAG, "called method initLogReport()");
        this.mApplicaitonContext = applicaitonContext;
        // A FENDATRO_CHANNELID of 0 becomes channel "1", and any other value is used as is: 0 gives
        // "1", 25 gives "25". This is the only place channel is set, so it stays null until this
        // runs.
        channel = (CommonUtils.getIntFromMateData(mApplicaitonContext, "FENDATRO_CHANNELID") == 0 ? 1 : CommonUtils.getIntFromMateData(mApplicaitonContext, "FENDATRO_CHANNELID")) + "";
        // The channel from HumeSDK is stored in BaseInfo.Jrtt.media_site_id for other code to
        // read; this class does not use it again.
        String chan = HumeSDK.getChannel(mApplicaitonContext);
        Log.i(TAG,"jrtt media_site_id = " + chan);
        BaseInfo.Jrtt.media_site_id = chan;
    }

    @Override
    public void onCreateReport(Context mContext) {
        // The app id starts as the FENDATRO_JRTT_APPIID string resource. The media switch below can
        // replace it only when the switch metadata is on, init data has arrived and its config
        // says to switch.
        appId = mContext.getString(RUtils.addRInfo(mContext, "string", "FENDATRO_JRTT_APPIID"));
        // switch to the media app id from the init config when enabled
        if (CommonUtils.getBooleanFromMateData(mContext, "FENDATRO_MEDIA_SWITCH_ID")){
            if (BaseInfo.initialation != null){
                Initialation.InfoBean.Media_config config =
                        BaseInfo.initialation.getInfo().getMedia_config();
                if (config.isIs_switch()){
                    Log.i(TAG,"switch appid , appId = " + appId + " channel = " + channel);
                    appId = config.getMedia_app_id();
                }
            }
        }
        Log.i(TAG,"appId = " + appId + " channel = " + channel);
        // InitConfig takes the app id chosen above and the channel string built in initLogReport.
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0);
        config.setLogger(new ILogger() {
            @Override
            public void log(String msg, Throwable throwable) {
                Log.i(TAG,"头条日志转为万紫日:" + msg);
            }
        });
        config.setEnablePlay(true);
        config.setAbEnable(false);
        config.setAutoStart(true);
        AppLog.init(mContext, config);
        // mContext must be an Activity or this cast throws. The resume is reported right after
        // AppLog.init for the activity passed in.
        onResumeReport((Activity) mContext);
        Log.i(TAG,"jrtt init end") ;
    }

    @Override
    public void onLoginReport(LoginReturn loginReturn) {
        // Goes through the same server check, so it is skipped if a non-pay event has already
        // passed.
        onVerifyRule(LOGIN, null);
    }

    @Override
    public void onGetOrderReport(PayParams payParams) {
        Log.i(TAG, "called method onGetOrderReport()");
        // The checkout is reported directly with no server check. The price is cast to int,
        // dropping any fraction, and the product name fills three of the text arguments.
        GameReportHelper.onEventCheckOut(payParams.getProductName(), payParams.getProductName(),
                payParams.getProductId(), payParams.getBuyNum(), true, payParams.getProductName(), "RMB",
                true, (int)payParams.getPrice());
    }

    @Override
    public void onPayEmulatedReport(PayParams payParams, String payChannel, boolean success) {
        // Emulated payments skip the server check and the failed-order storage entirely.
        onPayReportDirectly(payParams, payChannel, success);
    }

    @Override
    public void onPayReport(PayParams payParams, String payChannel, boolean success) {
        Log.i(TAG, "called method onPayReport()");
        // The money here comes from the caller's price, for example 30 gives "30". onNext later
        // replaces it with the amount the server returns.
        int real_money = (int) payParams.getPrice();
        String order_id = payParams.getOrderID();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("money", "" + real_money);
            jsonObject.put("order_id", order_id);
            // The call sits inside the try, so a JSON failure means no verification request is
            // sent.
            onVerifyRule(PAY, jsonObject.toString(), payParams);
        } catch (JSONException e) {
            Log.i("can't onPayReport onVerifyRule");
            e.printStackTrace();
        }
    }

    private void onPayReportDirectly(PayParams payParams, String payChannel, boolean success) {
        // The purchase event uses the caller's payChannel and success flag. The PAY confirmation
        // below is sent whatever success is.
        GameReportHelper.onEventPurchase(payParams.getProductName(), payParams.getProductName(), payParams.getProductId(), payParams.getBuyNum(),
                payChannel, "RMB", success, (int) payParams.getPrice());

        //付费点报送
        int real_money = (int) payParams.getPrice();
        String order_id = payParams.getOrderID();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("money", "" + real_money);
            jsonObject.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent even if the JSON puts failed, with whatever fields the object holds by then.
        ttReportSuc(PAY, jsonObject.toString());
        Log.i(TAG, "pay report suc");
    }

    @Override
    public void onRegisterErrorReport(int code,String msg, String... message) {
        Log.i(TAG, "called method onRegisterErrorReport()");
        // Failures go straight to GameReportHelper with false. There is no server check, and
        // isRegReport is left unchanged.
        GameReportHelper.onEventRegister("fendatro", false);
    }

    @Override
    public void onRegisterReport(Activity context, String... data) {
        Log.i(TAG, "called method onRegisterReport()");
        if (data != null && data.length > 0) {
            // Only the first value is kept; with no data, uname keeps its earlier value, which may
            // be null.
            uname = data[0];
        }
        onVerifyRule(REGISTER, null);
    }

    @Override
    public void onResumeReport(Activity context) {
        Log.i(TAG, "called method onResumeReport()");
        AppLog.onResume(context);
    }

    @Override
    public void onPauseReport(Activity context) {
        Log.i(TAG, "called method onPauseReport()");
        AppLog.onPause(context);
    }

    @Override
    public void submitExtendData(Activity context, UserExtraData extraData) {
        Log.i(TAG, "called method submitExtendData()");
        String levelup = extraData.getRoleLevel();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("role_level", levelup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String ext = jsonObject.toString();
        // Data type 2 sends create-role with no ext. Data type 4 sends level-up with the
        // role_level JSON, so level "12" gives {"role_level":"12"}. Any other type sends nothing.
        switch (extraData.getDataType()) {
            case 2:
                onVerifyRule(CREATE_ROLE, null);
                break;
            case 4:
                onVerifyRule(ROLE_LEAVEL, ext);
                break;
            default:
                break;
        }
    }


    @Override
    public void onEventReport(Object obj) {
        Log.i(TAG, "called method onEventReport()");
        // Only an Integer payload is examined; any other type is just logged.
        if (obj instanceof Integer) {
            Log.i(TAG, "obj is String");
            // 8: register has to be reported again
            if ((int) obj == 8) {
                Log.e(TAG, "init again report regis");
                isRegReport = false;
            }
        } else {
            Log.e(TAG, "error obj");
        }
    }

    private void onVerifyRule(int type, String ext_1) {
        // Non-pay events pass null PayParams, which onError then hands to the order store.
        onVerifyRule(type, ext_1, null);
    }

    private void onVerifyRule(int type, String ext_1, PayParams payParams) {
        // PAY is never blocked by the flag, so payments are checked again on every call.
        if (isRegReport && (type != PAY)) {
            Log.e(TAG, "register had Reported , return");
            return;
        }

        HttpUtils.getInstance().postSDK_UP_DATA_TOUTIAO_URL()
                .addParams("ad_id", ad_id)
                .addParams("type", "" + type)
                .addParams("ext_1", ext_1)
                .addParams("user_name", SDK.getInstance().getUser() == null ? uname : SDK.getInstance().getUser().getUsername())
                .addParams("media_app_id", appId)
                .build()
                .execute(new Callback<ToutiaoGetOrderResult>(ToutiaoGetOrderResult.class) {

                    @Override
                    protected void onError(int ret, String msg, String netData) {
                        Log.e(TAG, "头条校验接口失败 , ret is : " + ret + "\n msg is :" + msg);
                        // A ret of -1000, or anything from 301 to 599, saves the order through
                        // LogReportOrderUtils. For example 404 saves it, but 300 or 600 do not.
                        if (ret == -1000 || (ret > 300 && ret < 600)){
                            LogReportOrderUtils.getInstance().addMediaReportOrderInfoToDBForFail(payParams);
                        }
                    }

                    @Override
                    protected void onNext(ToutiaoGetOrderResult body) {
                        // Only report == 1 counts as approval; a missing info object or any other
                        // value is just logged.
                        if (body.getInfo() != null && body.getInfo().getReport() == 1) {

                            switch (type) {
                                case REGISTER:
                                case LOGIN:
                                case ROLE_LEAVEL:
                                case CREATE_ROLE:
                                    // Each of these four types, not only REGISTER, marks the user
                                    // registered and sends a register event. After that, later
                                    // non-pay events are dropped.
                                    isRegReport = true;
                                    GameReportHelper.onEventRegister("fendatro", true);
                                    ttReportSuc(type, ext_1);
                                    break;
                                case PAY:
                                    try {
                                        // With null payParams a PAY approval sends nothing and
                                        // removes no order.
                                        if (payParams != null) {
                                            GameReportHelper.onEventPurchase
                                                    (
                                                            payParams.getProductName(),//商品名称
                                                            payParams.getProductName(),//商品类型
                                                            payParams.getProductId(),//商品ID
                                                            payParams.getBuyNum(),//应用内货币的购买数量
                                                            BaseInfo.gChannelId,//渠道ID
                                                            "RMB",
                                                            true,//是否成功
                                                            body.getInfo().getMoney() //支付金额
                                                    );
                                            //付费点报送
                                            JSONObject jsonObject = new JSONObject(ext_1);
                                            jsonObject.put("money", "" + body.getInfo().getMoney());
                                            String ext = jsonObject.toString();

                                            ttReportSuc(type, ext);
                                            // The stored order is removed once the confirmation
                                            // request has been issued, without waiting for its
                                            // result.
                                            LogReportOrderUtils.getInstance().removeMediaReportOrderInfoToDB(payParams.getOrderID());
                                        }
                                    } catch (Exception e) {
                                        // Any exception, such as ext_1 not parsing as JSON, skips
                                        // both the confirmation and the removal, so a stored order
                                        // stays stored.
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;

                            }

                        } else {
                            Log.e(TAG, "not report : " + type);
                        }
                    }
                });

    }

    private void ttReportSuc(int type, String ext) {
        String user_name;
        // REGISTER confirmations use uname. Every other type reads the SDK's current user, so a
        // user must be logged in by then.
        if (type == REGISTER) {
            user_name = uname;
        } else {
            user_name = SDK.getInstance().getUser().getUsername();
        }
        // The sign is the MD5 of the key string followed by the current Unix time in seconds. For
        // example, at 1,234,567,890 ms the suffix is "1234567".
        String sign = MD5.getMD5String("YOUR_TOUTIAO_APP_KEY" + (System.currentTimeMillis() / 1000));
        Log.i("sign : " + sign + "\nuser_name : " + user_name);
        HttpUtils.getInstance().postTOUTIAOREPORT_SUC_URL()
                .addParams("user_name", user_name)
                .addParams("sign", sign)
                .addParams("type", "" + type)
                .addParams("ext", ext)
                .addParams("media_app_id", appId)
                .build().execute(new Callback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
            @Override
            protected void onError(int ret, String msg, String netData) {
                Log.e(TAG, "jrtt result report fail , ret is : " + ret + "\n msg is : " + msg);
            }

            @Override
            protected void onNext(GetVerificationCodeResult body) {
                // Only ret 1 is logged as success. Other results and errors are only logged, and
                // the confirmation is not retried.
                if (body.getRet() == 1) {
                    Log.i(TAG, "jrtt result report suc");
                }
            }
        });
    }
}
