/*
 * Stand-in for the ByteDance (Toutiao) AppLog analytics SDK (com.bytedance.applog), written for
 * this project from the way LogReportSDK calls it. It is not the vendor library and sends nothing
 * anywhere: it keeps its configuration and records the reported game events in memory.
 */
package com.bytedance.applog;

/** Receives the log lines of this SDK when set on the InitConfig. t may be null. */
public interface ILogger {

    void log(String msg, Throwable t);
}
