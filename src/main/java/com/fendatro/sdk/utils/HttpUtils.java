/*
 * Singleton that makes a PostFormBuilder for one of four paths on the COMMON_DOMAIN_FACE host,
 * already filled with the common fields. These are the app id, a seconds timestamp and its
 * signature, the channel, platform, SDK version, device id and the current user's token. Callers
 * add their own fields and call execute.
 */
package com.fendatro.sdk.utils;

import com.fendatro.SDK;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.service.BaseService;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.net.utilss.MD5;

/**
 * Builds the SDK's server calls with the signed common params.
 */
public class HttpUtils {
    private static final HttpUtils instance = new HttpUtils();

    public static HttpUtils getInstance() {
        return instance;
    }

    public PostFormBuilder postBASE_URL() {
        return post("/sdk");
    }

    public PostFormBuilder postPay_URL() {
        return post("/pay");
    }

    public PostFormBuilder postSDK_UP_DATA_TOUTIAO_URL() {
        return post("/media/check");
    }

    public PostFormBuilder postTOUTIAOREPORT_SUC_URL() {
        return post("/media/suc");
    }

    PostFormBuilder post(String path) {
        // Seconds since the epoch; the same value is sent as time and hashed into sign, so both
        // must come from this one variable.
        long time = System.currentTimeMillis() / 1000;
        SDK sdk = SDK.getInstance();
        // sign is the MD5 of the app key followed by the decimal time, e.g. key K and time 60 hash
        // "K60". addParams drops null values, so phpsessid is left out while the SDK has no user.
        return new PostFormBuilder(BaseService.COMMON_DOMAIN_FACE + path)
                .addParams("appid", BaseInfo.gAppId)
                .addParams("time", String.valueOf(time))
                .addParams("sign", MD5.getMD5String(BaseInfo.gAppKey + time))
                .addParams("mtype", BaseInfo.gChannelId)
                .addParams("os", "android")
                .addParams("sdk_version", "1.5.4")
                .addParams("uuid", CommonUtils.getDeviceParams(sdk.getApplication()))
                .addParams("phpsessid", sdk.getUser() == null ? null : sdk.getUser().getToken());
    }
}
