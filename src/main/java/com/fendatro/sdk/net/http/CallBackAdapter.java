/*
 * Base callback that, on any failure, first shows the message as a toast on the SDK activity and
 * then calls onErrorAfterToast, which by default only logs it. Subclasses implement onNext and
 * override onErrorAfterToast for their own failure handling.
 */
package com.fendatro.sdk.net.http;

import com.fendatro.SDK;
import com.fendatro.sdk.log.Log;
import com.fendatro.sdk.statistics.util.ToastUtils;

/**
 * A Callback that shows the server's message as a toast when a call fails.
 */
public abstract class CallBackAdapter<T> extends Callback<T> {

    public CallBackAdapter(Class<T> clazz) {
        super(clazz);
    }

    @Override
    protected void onError(int ret, String msg, String netData) {
        // The code is passed on both as an int and as text, and netData arrives in
        // onErrorAfterToast as its third argument.
        onErrorData(ret, String.valueOf(ret), msg, netData);
    }

    public void onErrorData(int code, String val, String toastMsg, String tipMsg) {
        ToastUtils.toastShow(SDK.getInstance().getActivity(), toastMsg);
        onErrorAfterToast(code, toastMsg, tipMsg);
    }

    protected void onErrorAfterToast(int code, String msg, String data) {
        Log.e("request failed, code " + code + " : " + msg);
    }
}
