/*
 * A singleton entry point for native crash reporting built on xCrash. init stores the application
 * context and the config, and it registers saveCrashMsg as the native crash callback, which writes
 * device state to crashhardwaremsg.ini. reportCrash needs init to have run; it hands every native
 * tombstone to an XReportTask on one background thread. Report tasks read the context, platform,
 * SDK version and OAID back from this instance, so an OAID not yet set goes out as empty.
 */
package com.renreria.crash;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.renreria.crash.model.CrashMsgBean;
import com.renreria.crash.task.XReportTask;
import com.renreria.crash.util.FileIODriver;
import com.renreria.crash.util.FileIOUtils;
import com.renreria.crash.util.JsonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import xcrash.TombstoneManager;
import xcrash.TombstoneParser;
import xcrash.XCrash;

public class ZDCrash {
    private static final ZDCrash INSTANCE = new ZDCrash();

    /**
     * One daemon thread runs the reports in the order they were submitted and does not keep the
     * process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "ZDCrash-report");
        thread.setDaemon(true);
        return thread;
    });
    private Context context;
    private CrashConfig config;
    private String oaid;

    public static ZDCrash getInstance() {
        return INSTANCE;
    }

    public void init(Application application, CrashConfig config) {
        Context appContext = application.getApplicationContext();
        // Falls back to the Application itself if it gives no application context.
        this.context = appContext != null ? appContext : application;
        this.config = config;
        try {
            // Only native crashes are reported, so xCrash's Java and ANR handlers stay off
            // (its Java handler would kill the process when no default handler is set).
            XCrash.InitParameters params = new XCrash.InitParameters()
                    .setLogDir(context.getFilesDir() + "/tombstones")
                    .disableJavaCrashHandler()
                    .disableAnrCrashHandler()
                    .setNativeCallback(this::saveCrashMsg);
            // The result code is only logged. A failing init, including a Throwable from loading
            // native code, is caught so the app keeps running.
            int code = XCrash.init(context, params);
            if (config != null && config.isShowLog()) {
                Log.d(Logger.TAG, "xCrash init: " + code);
            }
        } catch (Throwable t) {
            Log.e(Logger.TAG, "xCrash init failed", t);
        }
    }

    public void reportCrash() {
        // Before init there is no context, so the call is dropped.
        if (context == null) {
            return;
        }
        executor.execute(() -> {
            try {
                // A Throwable from any file ends this pass; tombstones not yet handled wait for
                // the next call.
                for (File file : TombstoneManager.getNativeTombstones()) {
                    new XReportTask(file.getAbsolutePath()).doAction();
                }
            } catch (Throwable t) {
                Log.e(Logger.TAG, "report crash failed", t);
            }
        });
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }

    public Context getContext() {
        return context;
    }

    public int getPlatform() {
        // With no config, the platform reads as 0 and the SDK version as empty.
        return config == null ? 0 : config.getPlatform();
    }

    public String getSdkVersion() {
        return config == null ? "" : config.getSdkVersion();
    }

    // Saves the device state at crash time for the next report.
    private void saveCrashMsg(String logPath, String emergency) {
        // Fallback: the name of the thread running this callback, used when the tombstone gives no
        // name or cannot be parsed.
        String threadName = Thread.currentThread().getName();
        try {
            String name = TombstoneParser.parse(logPath, emergency).get(TombstoneParser.keyThreadName);
            threadName = name != null ? name : threadName;
        } catch (Exception ignored) {
        }
        String memory = "0";
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            // Shifting bytes right by 20 gives whole megabytes: 2,147,483,648 >> 20 = 2048.
            memory = String.valueOf(memoryInfo.availMem >> 20);
        } catch (Exception ignored) {
        }
        // The emergency text comes first; if it is empty, the start of the tombstone file serves
        // as the stack.
        CrashMsgBean bean = new CrashMsgBean(!TextUtils.isEmpty(emergency) ? emergency : readHead(logPath),
                threadName, memory, availableMb(Environment.getDataDirectory()),
                availableMb(Environment.getExternalStorageDirectory()));
        FileIODriver driver = new FileIODriver.Builder().setFileName("crashhardwaremsg.ini").build();
        // Each crash overwrites the file, so only the latest crash's state is kept.
        FileIOUtils.getInstance().write(context, driver, JsonUtils.toJson(bean));
    }

    private static String availableMb(File dir) {
        try {
            // Available bytes in megabytes; any failure, such as an unmounted volume, gives "0".
            return String.valueOf(new StatFs(dir.getPath()).getAvailableBytes() >> 20);
        } catch (Exception e) {
            return "0";
        }
    }

    private static String readHead(String path) {
        try (InputStream in = new FileInputStream(path)) {
            // A single read of at most 2,000 bytes. An empty file gives "" because read returns
            // -1, and a multi-byte character cut at the limit decodes as a replacement character.
            byte[] buf = new byte[2000];
            int len = in.read(buf);
            return len > 0 ? new String(buf, 0, len, "UTF-8") : "";
        } catch (Exception e) {
            return "";
        }
    }
}
