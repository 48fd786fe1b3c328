/*
 * Wraps one carrier answer from phone verification. showToast is not set by the constructor, so it
 * stays false until setShowToast is called.
 */
package com.fendatro.phoneverify.pojo;

import org.json.JSONObject;

/**
 * The carrier's answer: its JSON and, on success, the token.
 */
public class VerifyRsp {
    private JSONObject jsonObject;
    private String token;
    /**
     * Tells the failure handler whether to show a toast.
     */
    private boolean showToast;

    public VerifyRsp(JSONObject jsonObject, String token) {
        this.jsonObject = jsonObject;
        this.token = token;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getToken() {
        return token;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }
}
