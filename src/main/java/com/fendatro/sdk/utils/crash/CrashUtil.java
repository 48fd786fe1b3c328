/*
 * Lazily created singleton that wraps ZDCrash. init builds a config with logging on, platform 3
 * and a fixed SDK version string, then starts ZDCrash with the application. report and setOaid
 * only forward to the ZDCrash instance.
 */
package com.fendatro.sdk.utils.crash;

import android.app.Application;

import com.renreria.crash.CrashConfig;
import com.renreria.crash.ZDCrash;

public class CrashUtil {
    private static CrashUtil mInstance;

    public static CrashUtil getInstance() {
        if (mInstance == null) {
            mInstance = new CrashUtil();
        }
        return mInstance;
    }

    public void init(Application application) {
        CrashConfig config = new CrashConfig.Builder().showLog(true).setPlatform(3).setSdkVersion("1.5.4").build();
        ZDCrash.getInstance().init(application, config);
    }

    public void report() {
        ZDCrash.getInstance().reportCrash();
    }

    /**
     * 设置oaid
     *
     * @param oaid
     */
    public void setOaid(String oaid) {
        ZDCrash.getInstance().setOaid(oaid);
    }
}
