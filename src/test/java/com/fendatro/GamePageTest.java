/*
 * Exercises MainActivity's game WebView once a user is logged in. It covers the JavaScript
 * bridge's answers, logout and the next login, the progress dialog, and URL overriding with
 * resource caching. It also covers the back key, the background after rotation, reloading the
 * saved user, and the history announcement list. Bridge calls answer by loading a "javascript:"
 * URL into the page. waitForAnswer therefore polls the last loaded URL for a JSON fragment, and
 * most tests read the client objects back from the WebView's Robolectric shadow.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.fendatro.sdk.adapter.CommonAdapter;
import com.fendatro.sdk.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The game page's bridge and the webview's own jobs, on MainActivity's webview after a login.
 */
public class GamePageTest extends AppTest {

    /**
     * The Robolectric shadow calls need the WebView itself, not the wrapper that webView()
     * returns.
     */
    private WebView page() {
        return (WebView) webView().getView();
    }

    private void waitForAnswer(String json) {
        // Both conditions are needed: the page URL loaded at login is not a script, and an older
        // answer may still be the last URL until the new one arrives.
        waitFor(json, () -> loadedUrl().startsWith("javascript:") && loadedUrl().contains(json));
    }

    @Test
    public void bridgeAnswersDeviceInfoRealNameAndPhone() {
        loggedIn("gamer01");
        h5().getDeviceInfo("game.onDevice");
        waitForAnswer("\"devicebrand\":\"" + Build.BRAND + "\"");
        // The callback name passed to the bridge comes back quoted inside the loaded script.
        assertTrue(loadedUrl().contains("\"game.onDevice\""));

        h5().getIdentityLevel("identity", "game.onLevel");
        // Before any age is set the answer carries only identity 0; after setAge the same call
        // must include "age":20, so the order of these steps matters.
        waitForAnswer("{\"identity\":0}");
        server.setAge("gamer01", 20);
        h5().getIdentityLevel("identity", "game.onLevel");
        waitForAnswer("\"age\":20");

        h5().getPhoneVerify("phoneverify", "game.onPhone");
        // The user has no phone bound, so phoneverify comes back as 0.
        waitForAnswer("{\"phoneverify\":0}");
    }

    @Test
    public void logoutBlanksThePageAndOpensLogin() throws Exception {
        loggedIn("gamer02");
        // settle() runs before logout so that work still pending from the login cannot overwrite
        // the blanked page.
        settle();
        h5().logout();
        idle();
        assertEquals(View.GONE, webView().getVisibility());
        assertEquals("about:blank", loadedUrl());
        assertNotNull(fragment("logindialog"));
        assertNull(SDK.getInstance().getUser());

        // the next login shows the page again once it has finished loading
        click("logindialog", "fendatro_btn_login_account");
        waitForGame();
        // Robolectric never finishes a page load by itself, so onPageFinished is called by hand;
        // the page becomes visible again only after this call.
        shadowOf(page()).getWebViewClient().onPageFinished(page(), loadedUrl());
        assertEquals(View.VISIBLE, webView().getVisibility());
    }

    @Test
    public void loadingDialogFollowsTheProgress() {
        loggedIn("gamer03");
        WebChromeClient chrome = shadowOf(page()).getWebChromeClient();
        // Progress 40 shows the loading dialog, and 100 must hide that same dialog instance.
        chrome.onProgressChanged(page(), 40);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        chrome.onProgressChanged(page(), 100);
        assertTrue(!loading.isShowing());
    }

    @Test
    public void qidianLinkOpensOutsideAndStaticFilesComeFromTheCache() throws Exception {
        loggedIn("gamer04");
        WebViewClient client = shadowOf(page()).getWebViewClient();
        String qidian = "https://admin.qidian.qq.com/template/blue/mp/menu/qr-code-jump.html";
        // Returning true means the WebView does not load the link; an ACTION_VIEW intent carrying
        // the same URL is started instead.
        assertTrue(client.shouldOverrideUrlLoading(page(), qidian));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(qidian, intent.getDataString());

        String js = server.baseUrl() + "/game.js";
        // Both passes return the same script body, but the server sees one request, so the second
        // pass is served from the cache.
        for (int i = 0; i < 2; i++) {
            android.webkit.WebResourceResponse response = client.shouldInterceptRequest(page(), js);
            assertEquals("window.game={};", new String(response.getData().readAllBytes(), "UTF-8"));
        }
        assertEquals(1, server.requests("/game.js").size());
        // A null response lets the WebView fetch the agreement page itself, so pages under /html
        // are not cached this way.
        assertNull(client.shouldInterceptRequest(page(), server.baseUrl() + "/html/xieyi.html"));
    }

    @Test
    public void backKeyAsksToExitAndRotationSwitchesTheBackground() {
        start();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("退出提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // reset() clears the first dialog, so the next assertion proves that onBackPressed opens a
        // new one rather than rereading the old one.
        ShadowAlertDialog.reset();
        activity.onBackPressed();
        assertEquals("退出提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The exit prompt only asks; the activity must not have started finishing.
        assertFalse(activity.isFinishing());

        // Changing the qualifiers alone does not notify the activity, so configurationChange
        // passes the new configuration; the background bitmap must then be wider than tall, and
        // after switching back to portrait taller than wide.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        BitmapDrawable land = (BitmapDrawable) webView().getBackground();
        assertTrue(land.getBitmap().getWidth() > land.getBitmap().getHeight());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        BitmapDrawable port = (BitmapDrawable) webView().getBackground();
        assertTrue(port.getBitmap().getWidth() < port.getBitmap().getHeight());
    }

    @Test
    public void loggedInUserIsReadBackFromItsSavedCopy() throws Exception {
        loggedIn("gamer05");
        set(SDK.getInstance(), "user", null);
        // The in-memory user was cleared by reflection on the line above, so this name can only
        // come from the stored copy.
        assertEquals("gamer05", SDK.getInstance().getUser().getUsername());
        // the user and the saved accounts stay in the app's own storage
        assertFalse(new File(Environment.getExternalStorageDirectory(), activity.getPackageName()).exists());
    }

    @Test
    public void historyAnnouncementsOpenWithTheirList() {
        start();
        // commitNow adds the fragment synchronously, so its list can be looked up right away; with
        // no announcements it holds a CommonAdapter with 0 rows.
        activity.getFragmentManager().beginTransaction()
                .add(id("llGame"), new LoginDialog.HistoryAnnouncementFragment()).commitNow();
        ListView list = activity.findViewById(id("fendatro_lv_history_announcement"));
        assertTrue(list.getAdapter() instanceof CommonAdapter);
        assertEquals(0, list.getAdapter().getCount());
    }
}
