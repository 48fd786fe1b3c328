/*
 * Answer to a code request; callers send its session id back with the code.
 */
package com.fendatro.sdk.model;

public class GetVerificationCodeResult extends BaseResult {
    private String sessionid;

    public String getSessionid() {
        return sessionid;
    }
}
