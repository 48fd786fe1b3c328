/*
 * Tests the update notice that the test server's settings carry at startup. announce stores an
 * update there, starts the app and waits for the update dialog. Type "2" with download type "1"
 * opens the URL in a browser. Type "2" with download type "0" downloads the package through
 * DownLoadService and asks to install it. Type "3" shows a dialog with no close button that stays
 * after confirming.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.fendatro.sdk.versionupdates.service.DownLoadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The update announced by init: in the browser, or downloaded and installed.
 */
public class UpdateTest extends AppTest {
    private static final String DIALOG = "versionUpdateDialog";

    /**
     * Puts the update into the server settings before start, so the app's startup sees it; type
     * and download_type are given as strings.
     */
    private void announce(String type, String downloadType) {
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("tip", "新版本1.0.2");
        update.put("type", type);
        update.put("url", server.baseUrl() + "/download/app.apk");
        update.put("download_type", downloadType);
        update.put("version_name", "1.0.2");
        server.settings.put("update", update);
        start();
        waitFor("update dialog", () -> fragment(DIALOG) != null);
    }

    @Test
    public void browserUpdateOpensTheUrlAndItsTips() {
        announce("2", "1");
        click(DIALOG, "fendatro_tv_confirm");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.baseUrl() + "/download/app.apk", browser.getDataString());
        idle();
        assertNotNull(fragment("tipsDialog"));
        assertNull(fragment(DIALOG));
    }

    @Test
    public void downloadUpdateFetchesThePackageAndAsksToInstallIt() throws Exception {
        announce("2", "0");
        click(DIALOG, "fendatro_tv_confirm");
        idle();
        assertNotNull(fragment("downLoadDialog"));
        Application app = RuntimeEnvironment.getApplication();
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(server.baseUrl() + "/download/app.apk", download.getStringExtra("downloadTaskId"));
        // Robolectric only records started services, so the recorded intent is fed into a service
        // built here; the test then waits until the download leads to an install activity.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        waitFor("install", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (java.io.InputStream apk = app.getContentResolver().openInputStream(install.getData())) {
            // An APK is a zip archive, so a complete download begins with the zip signature.
            assertEquals("PK", new String(apk.readNBytes(2), "ISO-8859-1"));
        }
        assertEquals(1, server.requests("/download/app.apk").size());
    }

    @Test
    public void forcedUpdateHasNoClose() {
        announce("3", "1");
        assertEquals(View.GONE, view(DIALOG, "fendatro_iv_close_dia").getVisibility());
        click(DIALOG, "fendatro_tv_confirm");
        idle();
        // Confirming a forced update leaves its dialog open.
        assertNotNull(fragment(DIALOG));
    }
}
