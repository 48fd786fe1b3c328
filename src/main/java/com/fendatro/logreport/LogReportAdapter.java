/*
 * Base of each media report channel. LogReportUtils creates subclasses by class name through a
 * no-argument constructor and calls these hooks on them, so a channel overrides only the events it
 * sends and inherits empty bodies for the rest.
 */
package com.fendatro.logreport;

import android.app.Activity;
import android.content.Context;

import com.fendatro.PayParams;
import com.fendatro.UserExtraData;
import com.fendatro.sdk.model.LoginReturn;

/**
 * A media report channel; every report does nothing unless the channel overrides it.
 */
public abstract class LogReportAdapter {

    /**
     * Null here means the channel offers no ad id; getMedia_app_id works the same way for the
     * media app id.
     */
    public String getAd_ID() {
        return null;
    }

    public String getMedia_app_id() {
        return null;
    }

    public void initLogReport(Context applicationContext) {
    }

    public void onCreateReport(Context context) {
    }

    public void onResumeReport(Activity context) {
    }

    public void onPauseReport(Activity context) {
    }

    /**
     * data is passed through unchanged from LogReportUtils as the same varargs array.
     */
    public void onRegisterReport(Activity context, String... data) {
    }

    public void onRegisterErrorReport(int code, String msg, String... message) {
    }

    public void onLoginReport(LoginReturn loginReturn) {
    }

    public void onLoginErrorReport(String code, String msg, String data) {
    }

    public void submitExtendData(Activity context, UserExtraData extraData) {
    }

    public void onGetOrderReport(PayParams payParams) {
    }

    public void onPayReport(PayParams payParams, String channel, boolean success) {
    }

    public void onPayEmulatedReport(PayParams payParams, String channel, boolean success) {
    }

    public void onEventReport(Object obj) {
    }
}
