/*
 * The base class for Robolectric tests that run MainActivity from start to finish against a
 * StubServer on port 18080. The server is created once per JVM and reset before each test.
 * resetState clears the session, the logged-in user and singletons held in fields, using
 * reflection; finish waits for HTTP work in progress before it tears the activity down. Helpers
 * start the app, log in through the login dialog, pay through the page bridge and find views by
 * resource name inside dialogs shown as DialogFragments. The waiting helpers poll a condition
 * while draining the main looper, so callbacks posted from request threads get delivered.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendatro.connect.ConnectSDK;
import com.fendatro.logreport.LogReportUtils;
import com.fendatro.sdk.net.http.PostFormBuilder;
import com.fendatro.sdk.net.status.BaseInfo;
import com.fendatro.sdk.sql.MyDatabaseHelper;
import com.fendatro.sdk.sql.dao.Order;
import com.fendatro.sdk.sql.utils.OrderDbUtils;
import com.fendatro.sdk.webview.js.WebJs;
import com.fendatro.sdk.worker.QueryWorker;
import com.fendatro.wanzih5.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Runs MainActivity as the app starts it, against the stand-in server on the port the manifest
 * names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so one server serves every test in the JVM; it is never stopped here.
     */
    protected static StubServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetState() throws Exception {
        // Started lazily during the first test's setup.
        if (server == null) {
            server = new StubServer(18080);
            server.start();
        }
        server.reset();
        // Cleared so that no test starts with the previous test's session.
        BaseInfo.gSessionObj = null;
        set(SDK.getInstance(), "user", null);
        // singletons that outlive a test: the database of the last one, a quit worker, old reports
        set(MyDatabaseHelper.class, "sInstance", null);
        set(ConnectSDK.getInstance(), "queryWorker", null);
        set(LogReportUtils.class, "defaultInstance", null);
    }

    @After
    public void finish() throws Exception {
        // requests still on their way are answered in this test, not in the next one
        settle();
        // controller is null when the test never called start.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Sets a field, a static one when target is a class. */
    protected static void set(Object target, String field, Object value) throws Exception {
        // getDeclaredField looks only at the exact class, so a field declared in a superclass
        // throws NoSuchFieldException; for a static field, the target passed to set is ignored.
        Field f = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(field);
        f.setAccessible(true);
        f.set(target, value);
    }

    protected static Object get(Object target, String field) throws Exception {
        Field f = (target instanceof Class ? (Class<?>) target : target.getClass()).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Starts the app; returns once init has answered and login has run. */
    protected MainActivity start() {
        // Cleared so that the wait below sees this start's init result, not one left over from an
        // earlier test.
        BaseInfo.initialation = null;
        // setup takes the activity through create, start and resume.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor("init", () -> BaseInfo.initialation != null);
        idle();
        return activity;
    }

    /** Waits until no server call is on its way. */
    protected static void settle() throws Exception {
        // getActiveCount counts only running tasks and is approximate; queued tasks that have not
        // started are not seen.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) get(PostFormBuilder.class, "EXECUTOR");
        waitFor("requests", () -> requests.getActiveCount() == 0);
    }

    protected static void idle() {
        // Runs every task already posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(String what, BooleanSupplier condition) {
        // Ten-second deadline; a condition that never holds ends the test with an AssertionError
        // that names what it waited for.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Draining the main looper each round lets main-thread callbacks from request threads
            // run, and the 5 ms sleep gives those threads time to work.
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more drain, so work posted as the condition turned true runs before the method
        // returns.
        idle();
    }

    protected DialogFragment fragment(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    protected View root(String tag) {
        // The fragment must exist and show a dialog; otherwise this throws.
        Dialog dialog = fragment(tag).getDialog();
        return dialog.getWindow().getDecorView();
    }

    protected int id(String name) {
        // Resolves an id by resource name; it gives 0 when the name is unknown, and view() then
        // finds nothing.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    protected <T extends View> T view(String tag, String idName) {
        return root(tag).findViewById(id(idName));
    }

    protected void type(String tag, String idName, String text) {
        ((TextView) view(tag, idName)).setText(text);
    }

    protected void click(String tag, String idName) {
        // idle afterwards runs the work the click posted.
        view(tag, idName).performClick();
        idle();
    }

    protected static String toast() {
        // The text of the latest toast, or null if none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The page of a WebViewDialog or VerifyWebDialog. */
    protected android.webkit.WebView webViewIn(DialogFragment dialog) {
        ViewGroup box = dialog.getView().findViewById(id("fendatro_fl_webview"));
        // The X5 WebView is the container's first child; getView gives the android.webkit.WebView
        // that Robolectric shadows.
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) box.getChildAt(0)).getView();
    }

    /** The game's webview: the first child of llGame. */
    protected com.x5.x5webview.H5X5CacheWebview webView() {
        return (com.x5.x5webview.H5X5CacheWebview) ((ViewGroup) activity.findViewById(id("llGame"))).getChildAt(0);
    }

    protected String loadedUrl() {
        // Null until the web view has loaded a URL.
        return shadowOf((android.webkit.WebView) webView().getView()).getLastLoadedUrl();
    }

    /** Starts the app and logs an account in through the login dialog. */
    protected void loggedIn(String uname) {
        // The account has to exist on the server before the login dialog submits it.
        server.addAccount(uname, "pass1234");
        start();
        // Views are looked up inside the dialog, so it has to be showing before the clicks and
        // typing.
        waitFor("login dialog", () -> fragment("logindialog") != null);
        click("logindialog", "fendatro_tv_registeraccount");
        type("logindialog", "fendatro_account_login_account", uname);
        type("logindialog", "fendatro_account_login_password", "pass1234");
        click("logindialog", "fendatro_btn_login_account");
        waitForGame();
    }

    /**
     * Pay request for the bridge: product p60, one unit, price 6, alipay channel.
     */
    protected static final String PAY = "{\"productId\":\"p60\",\"productName\":\"60钻石\",\"buyNum\":1,\"price\":6,\"paymentChannel\":\"alipay\"}";

    protected List<Order> orders() {
        return OrderDbUtils.getDefault().queryOrderInfo(activity);
    }

    protected static boolean logged(String msg) {
        // Requires an exact match of the message among logs tagged fendatro.
        return ShadowLog.getLogsForTag("fendatro").stream().anyMatch(l -> l.msg.equals(msg));
    }

    /** Pays from the bridge and closes the pay page; returns the order id. */
    protected String payAndClosePage() {
        h5().pay(PAY);
        // Waits for the order row in the local database; the assert below then checks that the new
        // order is not yet media-reported.
        waitFor("order", () -> !orders().isEmpty());
        String orderId = orders().get(0).getOrderId();
        assertEquals(0, OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(activity, orderId, 0).getIsMediaReport());
        // The pay page's dialog is tagged with its own URL, built from the server base and the
        // order id.
        String page = server.baseUrl() + "/pay/page?oi=" + orderId;
        waitFor("pay page", () -> fragment(page) != null);
        click(page, "fendatro_tv_webview_close");
        return orderId;
    }

    protected static void nextCheck() {
        // Moves the Robolectric clock forward by one QueryWorker.REPORT_INTERVAL so that the
        // worker's next timed check is due.
        ShadowSystemClock.advanceBy(Duration.ofMillis(QueryWorker.REPORT_INTERVAL));
    }

    /** Waits, letting the worker's next check fall due at each look. */
    protected static void waitChecking(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Advancing before each look lets repeated checks happen during the wait.
            nextCheck();
            return condition.getAsBoolean();
        });
    }

    /** The page's bridge object, h5And. */
    protected WebJs h5() {
        // The bridge object the app registered on the game web view under the name h5And.
        return (WebJs) shadowOf((android.webkit.WebView) webView().getView()).getJavascriptInterface("h5And");
    }

    /** Waits until the game page is loaded and the login dialogs are gone. */
    protected void waitForGame() {
        // The game URL path contains /h_g/; both conditions must hold in the same poll.
        waitFor("game page", () -> loadedUrl() != null && loadedUrl().contains("/h_g/") && fragment("logindialog") == null);
    }
}
