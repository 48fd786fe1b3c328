/*
 * A plain value object whose five fields Gson writes, under their field names, into the JSON saved
 * for each native crash.
 */
package com.renreria.crash.model;

/**
 * The device state at crash time, saved as JSON in crashhardwaremsg.ini (sizes in MB).
 */
public class CrashMsgBean {
    /**
     * The crash's emergency text, or the start of its tombstone file when that text is empty.
     */
    private String stack;
    private String threadName;
    /**
     * Available memory in megabytes as text; "0" if it could not be read.
     */
    private String memoryAvailable;
    private String storageAvailable;
    /**
     * Available space on the external storage directory, in megabytes.
     */
    private String sdAvailable;

    public CrashMsgBean(String stack, String threadName, String memoryAvailable, String storageAvailable,
                        String sdAvailable) {
        this.stack = stack;
        this.threadName = threadName;
        this.memoryAvailable = memoryAvailable;
        this.storageAvailable = storageAvailable;
        this.sdAvailable = sdAvailable;
    }

    public String getStack() {
        return stack;
    }

    public String getThreadName() {
        return threadName;
    }

    public String getMemoryAvailable() {
        return memoryAvailable;
    }

    public String getStorageAvailable() {
        return storageAvailable;
    }

    public String getSdAvailable() {
        return sdAvailable;
    }
}
