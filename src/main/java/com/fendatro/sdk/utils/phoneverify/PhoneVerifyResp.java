package com.fendatro.sdk.utils.phoneverify;

import com.fendatro.phoneverify.pojo.VerifyRsp;

import org.json.JSONObject;

/**
 * The carrier's one-key answer as the SDK hands it on.
 */
public class PhoneVerifyResp extends VerifyRsp {

    public PhoneVerifyResp(JSONObject jsonObject, String token) {
        super(jsonObject, token);
    }
}
