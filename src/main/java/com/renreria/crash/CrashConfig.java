/*
 * Holds crash-reporting settings set through Builder. showLog turns on logging of the init result,
 * and ZDCrash reads platform and sdkVersion back for reports.
 */
package com.renreria.crash;

public class CrashConfig {
    private boolean showLog;
    private int platform;
    /**
     * Empty by default; setSdkVersion(null) stores null, which ReportTask turns back into an empty
     * string.
     */
    private String sdkVersion = "";

    public boolean isShowLog() {
        return showLog;
    }

    public int getPlatform() {
        return platform;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public static class Builder {
        private final CrashConfig config = new CrashConfig();

        public Builder showLog(boolean showLog) {
            config.showLog = showLog;
            return this;
        }

        public Builder setPlatform(int platform) {
            config.platform = platform;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            config.sdkVersion = sdkVersion;
            return this;
        }

        /**
         * Returns the builder's single instance, so a setter called after build changes it too.
         */
        public CrashConfig build() {
            return config;
        }
    }
}
