/*
 * Receives the outcome of the verification dialog: one call per submit, either success or failure.
 */
package com.fendatro.sdk.verify;

public interface VerifyAfterListern {

    void verifySuccessfully();

    void verificationFailed();
}
