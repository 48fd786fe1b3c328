/*
 * Registration reply that holds a session id beside the base result.
 */
package com.fendatro.sdk.model;

public class RegSucResult extends BaseResult {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
