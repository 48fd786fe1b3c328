/*
 * Parsed pay-status reply; success is a string, so test it with "1".equals rather than as a
 * number.
 */
package com.fendatro.sdk.model;

public class WebPayPayquery extends BaseResult {
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /** "1" paid, "0" not yet */
        private String success;

        public String getSuccess() {
            return success;
        }
    }
}
