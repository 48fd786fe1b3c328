/* Stand-in for the ByteDance AppLog SDK (com.bytedance.applog); not the vendor library. */
package com.bytedance.applog;

import java.util.LinkedHashMap;
import java.util.Map;

/** The settings given to AppLog.init; only the logger is used, the rest is only kept. */
public class InitConfig {

    private final Map<String, Object> values = new LinkedHashMap<>();
    ILogger logger;

    public InitConfig(String appId, String channel) {
        values.put("appId", appId);
        values.put("channel", channel);
    }

    public void setUriConfig(int uriConfig) { values.put("uriConfig", uriConfig); }
    public void setLogger(ILogger logger) { this.logger = logger; }
    public void setEnablePlay(boolean on) { values.put("enablePlay", on); }
    public void setAbEnable(boolean on) { values.put("abEnable", on); }
    public void setAutoStart(boolean on) { values.put("autoStart", on); }

    @Override
    public String toString() {
        return "InitConfig" + values;
    }
}
