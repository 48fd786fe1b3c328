package com.fendatro.sdk.model;

/**
 * Real-name info of the account: info is null when it is not verified.
 */
public class FcmData extends BaseResult {
    private FcmDataInfo info;

    public FcmDataInfo getInfo() {
        return info;
    }

    public static class FcmDataInfo {
        private int age;

        public int getAge() {
            return age;
        }
    }
}
