/*
 * Provides static getters for the device and app facts a heartbeat can send. Most of them read
 * from the application stored by TaskMaker.start, so they fail until that has run. Lookups that
 * can fail return an empty string instead of throwing.
 */
package com.fendatro.reporter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.fendatro.sdk.utils.CommonUtils;
import com.fendatro.sdk.utils.SystemUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.Scanner;

/**
 * The device's facts for the heartbeat.
 */
public class DeviceUtil {

    /**
     * Returns whatever TaskMaker holds. Before TaskMaker.start this is null, and callers would
     * throw.
     */
    private static Context context() {
        return TaskMaker.getInstance().getApplication();
    }

    /**
     * Any failure, including a missing package entry, becomes null, which the version getters turn
     * into "".
     */
    private static PackageInfo packageInfo() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getOs() {
        return "android";
    }

    public static String getAppVersionName() {
        PackageInfo info = packageInfo();
        // versionName can itself be null in the manifest, and then null is returned, not "".
        return info == null ? "" : info.versionName;
    }

    public static String getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /**
     * Unlike the others, this takes its own context, so it works before TaskMaker.start.
     */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetWordType() {
        return SystemUtil.getNetwordType(context());
    }

    public static String getUUID() {
        return CommonUtils.getDeviceParams(context());
    }

    /** Total memory in bytes. */
    public static String getMemoy() {
        // totalMem is filled by getMemoryInfo; the returned value is bytes as a decimal string.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return String.valueOf(info.totalMem);
    }

    public static String getCpuHardWare() {
        return Build.HARDWARE;
    }

    public static int getCpuCount() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** In kHz, from cpufreq; empty when the device does not tell. */
    public static String getCpuMaxFrequency() {
        File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        try (Scanner scanner = new Scanner(new FileInputStream(file))) {
            // The file holds one number, so the first token is the whole value. An empty file
            // gives "", and a missing or unreadable file goes to the catch.
            return scanner.hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDiskSize() {
        // Measures the data partition where app data lives, not external storage.
        // getRemainDiskSize reads the same partition's available bytes.
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(statFs.getTotalBytes());
    }

    public static String getRemainDiskSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(statFs.getAvailableBytes());
    }

    public static String getResolution() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        // Gives width by height in pixels for the current orientation, for example "1080x2340" in
        // portrait and "2340x1080" in landscape.
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
