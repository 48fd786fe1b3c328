/*
 * Checks the media reports and the heartbeat that the app sends to the test server. Reports are
 * posted as /media/check requests and, when successful, as /media/suc, with the kind in a type
 * parameter. The tests observed here use types 1, 2, 4 and 5 for registration, login, level and
 * pay; the dataType-2 role test only checks that no type 3 check is sent. Tests set server
 * settings and manifest meta-data before start, because the app reads them at start-up. A pay
 * report that fails to send is kept in the order store and sent again on the next start.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fendatro.reporter.TaskMaker;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Media reports through LogReportUtils to LogReportSDK, and the heartbeat.
 */
public class ReportTest extends AppTest {

    /**
     * Keeps only the check requests of one type, in the order they were received.
     */
    private List<Map<String, String>> checks(String type) {
        return server.requests("/media/check").stream().filter(r -> type.equals(r.get("type"))).collect(Collectors.toList());
    }

    @Test
    public void registerReportGoesOutOnceUntilLogout() throws Exception {
        start();
        waitFor("generated account", () -> ((TextView) view("logindialog", "fendatro_account_login_account")).length() > 0);
        ((CheckBox) view("logindialog", "fendatro_cb_accept_agreement")).setChecked(true);
        click("logindialog", "fendatro_btn_login_account");
        waitForGame();
        waitFor("register report", () -> server.requests("/media/suc").stream().anyMatch(r -> "1".equals(r.get("type"))));
        // The registration report is checked once even though the login that follows could repeat
        // it.
        assertEquals(1, checks("1").size());

        h5().submitRoleData("{\"dataType\":2}");
        idle();
        // Role data of type 2 must not produce a type 3 check.
        assertTrue(checks("3").isEmpty());

        settle();
        // The count is taken after settle(), so only the report from the login after the logout
        // adds one.
        int logins = checks("2").size();
        h5().logout();
        click("logindialog", "fendatro_btn_login_account");
        waitForGame();
        waitFor("login report after logout", () -> checks("2").size() == logins + 1);
    }

    @Test
    public void levelReportCarriesRoleLevelAndTheSwitchedMediaAppId() {
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data flag is written into the package info before start, so the app reads it
        // together with the server settings that switch the media app id.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("FENDATRO_MEDIA_SWITCH_ID", true);
        server.settings.put("media_report", 0);
        server.settings.put("media_is_switch", true);
        server.settings.put("media_app_id", "778899");
        loggedIn("level01");
        h5().submitRoleData("{\"dataType\":4,\"roleLevel\":\"12\"}");
        waitFor("level report", () -> !checks("4").isEmpty());
        // The level travels as JSON in ext_1, next to the switched media app id and the user name.
        assertEquals("{\"role_level\":\"12\"}", checks("4").get(0).get("ext_1"));
        assertEquals("778899", checks("4").get(0).get("media_app_id"));
        assertEquals("level01", checks("4").get(0).get("user_name"));
    }

    @Test
    public void failedPayReportIsKeptThenSentAgainWithTheServersMoney() throws Exception {
        loggedIn("payer11");
        settle();
        String orderId = payAndClosePage();
        server.markPaid(orderId);
        // The pay check fails once, so the report is not confirmed and stays in the order store
        // under the order's id.
        server.failNext("/media/check", 500);
        waitChecking("pay success", () -> logged("pay success"));
        waitFor("kept report", () -> orders().size() == 1 && orders().get(0).getOrderId().equals(orderId));
        assertTrue(server.requests("/media/suc").stream().noneMatch(r -> "5".equals(r.get("type"))));

        // The retry happens only on a new start, which then sends the type 5 report and removes
        // the kept row.
        controller.pause().stop().destroy();
        start();
        waitForGame();
        waitChecking("report sent again", () -> server.requests("/media/suc").stream().anyMatch(r -> "5".equals(r.get("type"))));
        assertTrue(orders().isEmpty());
        Map<String, String> suc = server.requests("/media/suc").stream().filter(r -> "5".equals(r.get("type"))).findFirst().get();
        // The money in ext is 6, the amount the server gave for the order.
        assertEquals("{\"money\":\"6\",\"order_id\":\"" + orderId + "\"}", suc.get("ext"));
    }

    @Test
    public void heartbeatPostsTheGameParams() {
        start();
        waitFor("heartbeat", () -> !server.requests("/heartbeat").isEmpty());
        Map<String, String> beat = server.requests("/heartbeat").get(0);
        // The heartbeat carries the fixed game parameters and a positive cpu_count.
        assertEquals("842", beat.get("appid"));
        assertEquals("25", beat.get("mtype"));
        assertEquals("154", beat.get("sdkVersionCode"));
        assertEquals("1001", beat.get("agent_id"));
        assertEquals("1.0.1", beat.get("appVersion"));
        assertTrue(Integer.parseInt(beat.get("cpu_count")) > 0);
        // Moving the shadow clock forward by one interval must trigger exactly one more heartbeat.
        ShadowSystemClock.advanceBy(Duration.ofMillis(TaskMaker.HEARTBEAT_INTERVAL));
        waitFor("next heartbeat", () -> server.requests("/heartbeat").size() == 2);
    }
}
