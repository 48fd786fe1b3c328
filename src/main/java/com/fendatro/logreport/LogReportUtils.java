/*
 * Fans each report event out to the media channel adapters found when the singleton is first
 * built, calling them in list order. If no channel class is present, the list is empty and every
 * forwarding method does nothing. onReportInterval is separate from the adapters: it posts a
 * login-flow step straight to the SDK server.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.model.BaseResult;
import com.fendatro.sdk.model.LoginReturn;
import com.fendatro.sdk.net.http.Callback;
import com.fendatro.sdk.utils.ClassExistUitls;
import com.fendatro.sdk.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands each report to the media channels found in the app, and sends the SDK's step reports.
 */
public class LogReportUtils {
    /**
     * Channels are named by class so that a build without the channel's classes still runs. To add
     * one, append its fully qualified name.
     */
    private static final String[] CHANNELS = {"com.fendatro.logreport.sdk.LogReportSDK"};
    /**
     * volatile is needed for the double-checked lock in getDefault, so that no thread sees a
     * half-built instance.
     */
    private static volatile LogReportUtils defaultInstance;
    private final List<LogReportAdapter> adapters = new ArrayList<>();

    public static LogReportUtils getDefault() {
        if (defaultInstance == null) {
            synchronized (LogReportUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new LogReportUtils();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * Runs once, inside getDefault's lock, so adapters is filled before any other thread can reach
     * it. Nothing adds to it afterwards.
     */
    private LogReportUtils() {
        for (String name : CHANNELS) {
            if (ClassExistUitls.isClassExist(name)) {
                try {
                    // The class needs a no-argument constructor and must extend LogReportAdapter.
                    // Otherwise newInstance or the cast throws and the catch below handles it.
                    adapters.add((LogReportAdapter) Class.forName(name).newInstance());
                } catch (Exception e) {
                    // A channel that fails to load is logged and skipped, and the rest still load.
                    Log.e("load " + name + " failed: " + e);
                }
            }
        }
    }

    public void initLogReport(Context applicationContext) {
        for (LogReportAdapter a : adapters) {
            a.initLogReport(applicationContext);
        }
    }

    public void onCreateReport(Activity activity) {
        for (LogReportAdapter a : adapters) {
            a.onCreateReport(activity);
        }
    }

    public void onResumeReport(Activity activity) {
        for (LogReportAdapter a : adapters) {
            a.onResumeReport(activity);
        }
    }

    public void onPauseReport(Activity activity) {
        for (LogReportAdapter a : adapters) {
            a.onPauseReport(activity);
        }
    }

    /**
     * The varargs array reaches each adapter as the same array object, so an adapter that changes
     * it affects the adapters after it.
     */
    public void onRegisterReport(Activity activity, String... data) {
        for (LogReportAdapter a : adapters) {
            a.onRegisterReport(activity, data);
        }
    }

    public void onRegisterErrorReport(int code, String msg, String... message) {
        for (LogReportAdapter a : adapters) {
            a.onRegisterErrorReport(code, msg, message);
        }
    }

    public void onLoginReport(LoginReturn loginReturn) {
        for (LogReportAdapter a : adapters) {
            a.onLoginReport(loginReturn);
        }
    }

    public void onLoginErrorReport(String code, String msg, String data) {
        for (LogReportAdapter a : adapters) {
            a.onLoginErrorReport(code, msg, data);
        }
    }

    public void submitExtendData(Activity activity, UserExtraData extraData) {
        for (LogReportAdapter a : adapters) {
            a.submitExtendData(activity, extraData);
        }
    }

    public void onGetOrderReport(PayParams payParams) {
        for (LogReportAdapter a : adapters) {
            a.onGetOrderReport(payParams);
        }
    }

    public void onPayReport(PayParams payParams, String channel, boolean success) {
        for (LogReportAdapter a : adapters) {
            a.onPayReport(payParams, channel, success);
        }
    }

    public void onEventReport(Object obj) {
        for (LogReportAdapter a : adapters) {
            a.onEventReport(obj);
        }
    }

    /** A step of the login flow, sent to the SDK's server. */
    public void onReportInterval(String code) {
        // Fire-and-forget: a successful reply is ignored, and nothing retries the step.
        HttpUtils.getInstance().postBASE_URL().addDo("step").addParams("code", code).build()
                .execute(new Callback<BaseResult>(BaseResult.class) {
                    @Override
                    protected void onNext(BaseResult result) {
                    }

                    @Override
                    protected void onError(int ret, String msg, String netData) {
                        // A failed step is only logged; the caller never learns of it.
                        Log.e("step report failed: " + ret + " " + msg);
                    }
                });
    }
}
