/*
 * Tests the login dialog that appears when the application meta-data flag for the Tencent channel
 * is set. It covers registering with the generated account, a rejected registration, account
 * login, code login by phone and backing out of code login. Each test starts from the dialog
 * opened by start. A successful login is checked by the account name in the URL the game loads.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.bytedance.applog.GameReportHelper;
import com.fendatro.sdk.dialog.LoginDialog_tencent;
import com.fendatro.sdk.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The Tencent channel's login dialog, opened by API.login when the manifest flag is on.
 */
public class TencentLoginTest extends AppTest {
    private static final String DIALOG = "logindialog";

    @Before
    public void tencentChannel() {
        Application app = RuntimeEnvironment.getApplication();
        // This must run before start, so the app sees the flag in its package meta-data when it
        // chooses which login dialog to open.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("FENDATRO_LOGIN_TENCENT", true);
        start();
        waitFor("login dialog", () -> fragment(DIALOG) != null);
        assertTrue(fragment(DIALOG) instanceof LoginDialog_tencent);
    }

    private void waitForGeneratedAccount() {
        waitFor("generated account", () -> ((TextView) view(DIALOG, "fendatro_account_login_account")).length() > 0);
    }

    @Test
    public void registrationLogsTheNewAccountIn() {
        waitForGeneratedAccount();
        String uname = ((TextView) view(DIALOG, "fendatro_account_login_account")).getText().toString();
        click(DIALOG, "fendatro_btn_register");
        waitForGame();
        assertTrue(loadedUrl().contains("uname=" + uname));
    }

    @Test
    public void failedRegistrationIsReported() {
        server.addAccount("taken01", "pass1234");
        waitForGeneratedAccount();
        type(DIALOG, "fendatro_account_login_account", "taken01");
        click(DIALOG, "fendatro_btn_register");
        waitFor("error toast", () -> "账号已存在".equals(toast()));
        // GameReportHelper.events keeps every event in order, so the newest one must be the
        // register report, with isSuccess false.
        assertEquals(false, GameReportHelper.events.get(GameReportHelper.events.size() - 1).get("isSuccess"));
    }

    @Test
    public void accountLoginFromOneKeyEnter() {
        server.addAccount("tester11", "pass1234");
        click(DIALOG, "fendatro_img_onekeyenter");
        type(DIALOG, "fendatro_account_login_account", "tester11");
        type(DIALOG, "fendatro_account_login_password", "pass1234");
        click(DIALOG, "fendatro_btn_login");
        waitForGame();
        assertTrue(loadedUrl().contains("uname=tester11"));
    }

    @Test
    public void codeLoginNeedsARequestedCode() {
        click(DIALOG, "fendatro_img_verificationcode");
        // Choosing code login removes the login dialog; the phone form is then found under the tag
        // "2".
        assertNull(fragment(DIALOG));
        String mobile = "2";
        click(mobile, "fendatro_btn_login_phonenum");
        // Pressing login before any code was requested must only show this toast.
        assertEquals("请先获取验证码", toast());
        type(mobile, "fendatro_phonenum_input", "13600000011");
        click(mobile, "fendatro_btn_getverificationcode");
        waitFor("code sent", () -> "发送验证码成功".equals(toast()));
        // The server keeps the code it sent for each number, and typing it back logs in as the
        // letter m followed by the number.
        type(mobile, "fendatro_verificationcode_input", server.lastCode("13600000011"));
        click(mobile, "fendatro_btn_login_phonenum");
        waitForGame();
        assertTrue(loadedUrl().contains("uname=m13600000011"));
    }

    @Test
    public void backFromCodeLoginClosesItWithoutAutoLogin() {
        click(DIALOG, "fendatro_img_verificationcode");
        click("2", "fendatro_tv_backtologintype");
        assertNull(fragment("2"));
        assertTrue(!SPUtils.getBoolean(activity, "isautologin"));
        assertNull(SDK.getInstance().getUser());
    }
}
