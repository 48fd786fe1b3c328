/*
 * Reports the two outcomes of a phone verification, each carrying the carrier's VerifyRsp.
 */
package com.fendatro.phoneverify;

import com.fendatro.phoneverify.pojo.VerifyRsp;

public interface PhoneAPICallback {

    void onSuccess(VerifyRsp verifyRsp);

    void onFail(VerifyRsp verifyRsp);
}
