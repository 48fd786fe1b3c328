/* Stand-in for the ByteDance AppLog SDK (com.bytedance.applog); not the vendor library. */
package com.bytedance.applog;

/** Gets the SDK's log lines when set on the InitConfig; t may be null. */
public interface ILogger {

    void log(String msg, Throwable t);
}
