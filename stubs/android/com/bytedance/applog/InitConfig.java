/*
 * Stand-in for the ByteDance (Toutiao) AppLog analytics SDK (com.bytedance.applog), written for
 * this project from the way LogReportSDK calls it. It is not the vendor library and sends nothing
 * anywhere: it keeps its configuration and records the reported game events in memory.
 */
package com.bytedance.applog;

/** The settings AppLog.init is given. Values are only kept. */
public class InitConfig {

    private final String appId;
    private final String channel;
    private int uriConfig;
    private ILogger logger;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean autoStart;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    /** Which report servers would be used; kept only. */
    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    /** Where GameReportHelper logs its events once AppLog has been inited with this config. */
    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    ILogger getLogger() {
        return logger;
    }

    @Override
    public String toString() {
        return "InitConfig{appId=" + appId + ", channel=" + channel + ", uriConfig=" + uriConfig
                + ", enablePlay=" + enablePlay + ", abEnable=" + abEnable + ", autoStart="
                + autoStart + "}";
    }
}
