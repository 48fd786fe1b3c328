/*
 * Downloads a package and starts its install. onStartCommand only checks the URL and hands the
 * work to a new thread, so the call returns at once. That thread copies the response into
 * update.apk in the files dir in 8 KB chunks and posts to EventBus as it goes. It then opens the
 * system installer through an ApkProvider content URI. Success and failure both end in stopSelf
 * for the start id that launched the thread.
 */
package com.fendatro.sdk.versionupdates.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fendatro.demo.eventbus.event.EventBus;
import com.fendatro.sdk.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version's package (extra downloadTaskId: its URL) into the app's storage and
 * asks to install it. Progress in percent goes on the bus, -1 when it fails.
 */
public class DownLoadService extends Service {

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // A null intent or a missing extra leaves nothing to download, so this start is stopped at
        // once.
        final String url = intent == null ? null : intent.getStringExtra("downloadTaskId");
        if (url == null) {
            // stopSelf(startId) has no effect when a newer start has already come in.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Network I/O has to leave the main thread, where Android throws
        // NetworkOnMainThreadException.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name is fixed, so each download replaces the previous package file.
                File file = new File(getFilesDir(), "update.apk");
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // getContentLength gives -1 when the server sends no length; then the loop
                    // posts no percentages and only the final 100 goes out.
                    long total = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    FileOutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int n;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // Long arithmetic keeps done * 100 from overflowing on large files;
                            // for example 4,096 of 8,192 bytes posts 50. The last chunk already
                            // posts 100, so subscribers can see 100 twice.
                            EventBus.getDefault().post((int) (done * 100 / total));
                        }
                    }
                    out.close();
                    in.close();
                    EventBus.getDefault().post(100);
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    // The file goes out as a content URI, and FLAG_GRANT_READ_URI_PERMISSION lets
                    // the installer read it; NEW_TASK is needed because a Service has no task to
                    // start an activity in.
                    install.setDataAndType(ApkProvider.uriFor(DownLoadService.this, file), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(install);
                } catch (Exception e) {
                    Log.e("download " + url + " failed: " + e);
                    EventBus.getDefault().post(-1);
                }
                // Runs after both success and failure.
                stopSelf(startId);
            }
        }).start();
        // START_NOT_STICKY: if the process is killed, the service is not restarted and the
        // download does not resume.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
