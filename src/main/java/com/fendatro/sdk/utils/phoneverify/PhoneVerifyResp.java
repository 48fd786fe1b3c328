package com.fendatro.sdk.utils.phoneverify;

import org.json.JSONObject;

/**
 * The carrier's one-key answer as the SDK sees it.
 */
public class PhoneVerifyResp {
    private JSONObject jsonObject;
    private String token;
    private boolean showToast;

    public PhoneVerifyResp(JSONObject jsonObject, String token) {
        this.jsonObject = jsonObject;
        this.token = token;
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
