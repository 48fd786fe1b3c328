package com.fendatro.sdk.net.http;

import com.fendatro.sdk.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Answer of a server call, delivered on the main thread. onError gets the HTTP status on an HTTP
 * failure, -1000 when the request could not be made, and the server's ret otherwise.
 */
public abstract class Callback<T> {
    private final Class<T> clazz;

    public Callback(Class<T> clazz) {
        this.clazz = clazz;
    }

    protected abstract void onNext(T t);

    protected abstract void onError(int ret, String msg, String netData);

    void deliver(int status, String body) {
        if (status != 200) {
            onError(status, "网络错误(" + status + ")", body);
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (Exception e) {
            onError(-1, "数据解析失败", body);
            return;
        }
        int ret = json.optInt("ret");
        if (ret != 1) {
            onError(ret, json.optString("msg"), body);
            return;
        }
        onNext(JsonUtils.fromJson(body, clazz));
    }
}
