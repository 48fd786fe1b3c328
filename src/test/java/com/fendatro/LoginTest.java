/*
 * Drives LoginDialog through each entry route and checks that each one ends on the game page. The
 * routes are quick registration with and without a verification step, the server switches that
 * pick the first view, account and phone-code login, carrier one-key login and its fallback,
 * password reset, and automatic login on the next start. Tests change server.settings before
 * openLoginDialog, because the dialog reads them when it opens. They then act through click and
 * type on views found by id name inside a fragment tag. The result is read back from the server's
 * recorded requests, the toast, the loaded page URL and the SDK's user.
 */
package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.fendatro.sdk.dialog.VerifyWebDialog;
import com.fendatro.sdk.login.RegisterQuickView;
import com.fendatro.sdk.utils.LoginInfoUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every way in through LoginDialog, from the start to the game page.
 */
public class LoginTest extends AppTest {
    /**
     * Tag under which the login dialog fragment is found, and the default fragment for text().
     */
    private static final String DIALOG = "logindialog";

    private TextView text(String idName) {
        return view(DIALOG, idName);
    }

    /**
     * The dialog appears after start() returns, so tests wait for its fragment before touching any
     * of its views.
     */
    private void openLoginDialog() {
        start();
        waitFor("login dialog", () -> fragment(DIALOG) != null);
    }

    /**
     * The registration view fills the account field after start-up; an empty field means the name
     * has not arrived yet.
     */
    private void waitForGeneratedAccount() {
        waitFor("generated account", () -> text("fendatro_account_login_account").length() > 0);
    }

    @Test
    public void quickRegistrationNeedsTheAgreementThenLogsIn() {
        openLoginDialog();
        // With default settings, normal registration is allowed, so the dialog opens on the
        // registration view and the title shows the expected text.
        assertEquals("账号注册", text("fendatro_tv_top_title").getText().toString());
        waitForGeneratedAccount();
        String first = text("fendatro_account_login_account").getText().toString();
        click(DIALOG, "iv_login_refurbish");
        // The refresh button must replace the account name; comparing with the first name proves
        // that a new one arrived.
        waitFor("another account", () -> !first.equals(text("fendatro_account_login_account").getText().toString()));
        String uname = text("fendatro_account_login_account").getText().toString();

        click(DIALOG, "fendatro_btn_login_account");
        // While the agreement box is unchecked, the click only shows the expected toast and sends
        // no reg request.
        assertEquals("请先阅读并同意用户及隐私协议", toast());
        assertTrue(server.requests("/sdk", "reg").isEmpty());

        ((CheckBox) view(DIALOG, "fendatro_cb_accept_agreement")).setChecked(true);
        click(DIALOG, "fendatro_btn_login_account");
        waitForGame();
        // The generated name is followed end to end: reg request, game page URL, first saved login
        // entry and the SDK's current user.
        assertEquals(uname, server.requests("/sdk", "reg").get(0).get("uname"));
        assertTrue(loadedUrl().contains("uname=" + uname));
        assertEquals(uname, LoginInfoUtils.getLoginInfo().get(0).uname);
        assertEquals(uname, SDK.getInstance().getUser().getUsername());
    }

    @Test
    public void registrationWithTheWebCheckSendsItsTicket() throws Exception {
        // check_reg_virtual 1 with virtual_check_type 1 makes registration go through the web
        // check dialog tagged verifyDialog.
        server.settings.put("check_reg_virtual", 1);
        server.settings.put("virtual_check_type", 1);
        openLoginDialog();
        waitForGeneratedAccount();
        ((CheckBox) view(DIALOG, "fendatro_cb_accept_agreement")).setChecked(true);
        click(DIALOG, "fendatro_btn_login_account");
        VerifyWebDialog verify = (VerifyWebDialog) fragment("verifyDialog");
        assertTrue(verify.getDialog().isShowing());
        // what the check page's script does: fetch the page, hand its ticket to the bridge
        String page;
        try (InputStream in = new URL(server.baseUrl() + "/verify.html").openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // page as one token.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        // Captures the three single-quoted arguments of the onTicket call in the page, for example
        // onTicket('a','b','c') gives groups a, b and c.
        Matcher m = Pattern.compile("onTicket\\('([^']*)','([^']*)','([^']*)'\\)").matcher(page);
        assertTrue(m.find());
        // The dialog's WebView exposes a JavaScript interface under this name; calling its
        // onTicket reflectively does what the page script would do.
        Object bridge = shadowOf(webViewIn(verify)).getJavascriptInterface("fendatroVerify");
        bridge.getClass().getMethod("onTicket", String.class, String.class, String.class)
                .invoke(bridge, m.group(1), m.group(2), m.group(3));
        waitForGame();
        // The third ticket value is the one sent to the server as auth_token.
        assertEquals(m.group(3), server.requests("/sdk", "reg").get(0).get("auth_token"));
    }

    @Test
    public void registrationWithTheInAppCheckRegistersOnlyOnTheRightCode() throws Exception {
        server.settings.put("check_reg_virtual", 1);
        // Type 2 selects the in-app code dialog instead of the web check.
        server.settings.put("virtual_check_type", 2);
        openLoginDialog();
        waitForGeneratedAccount();
        ((CheckBox) view(DIALOG, "fendatro_cb_accept_agreement")).setChecked(true);
        click(DIALOG, "fendatro_btn_login_account");
        Dialog check = ShadowDialog.getLatestDialog();
        ((TextView) check.findViewById(id("fendatro_et_verify_code"))).setText("0000");
        check.findViewById(id("fendatro_btn_verify_submit")).performClick();
        assertEquals("验证码错误", toast());
        // After the wrong code the dialog stays open and shows an error toast instead of
        // registering.
        assertTrue(check.isShowing());

        Object listener = shadowOf((android.view.View) check.findViewById(id("fendatro_btn_verify_submit"))).getOnClickListener();
        // this$0 is the synthetic field that holds an inner class's enclosing instance, so the
        // listener leads to the object that holds the expected code in mCode.
        Object manager = get(listener, "this$0");
        ((TextView) check.findViewById(id("fendatro_et_verify_code"))).setText((String) get(manager, "mCode"));
        check.findViewById(id("fendatro_btn_verify_submit")).performClick();
        waitForGame();
        // Exactly one reg request shows that the earlier wrong code sent nothing.
        assertEquals(1, server.requests("/sdk", "reg").size());
    }

    @Test
    public void serverSwitchesChooseTheFirstViewAndTheSideButtons() {
        // With can_normal_reg set to 0, the first view is phone login, its own side link is hidden
        // and the other side link leads to account login.
        server.settings.put("can_normal_reg", 0);
        openLoginDialog();
        assertEquals("手机登录", text("fendatro_tv_top_title").getText().toString());
        assertEquals(android.view.View.INVISIBLE, text("fendatro_tv_phonelogin").getVisibility());
        assertEquals("账号登录", text("fendatro_tv_registeraccount").getText().toString());
        // Switching views also swaps the side links: the phone link returns and the account link
        // is hidden.
        click(DIALOG, "fendatro_tv_registeraccount");
        assertEquals("账号登录", text("fendatro_tv_top_title").getText().toString());
        assertEquals("手机登录", text("fendatro_tv_phonelogin").getText().toString());
        assertEquals(android.view.View.INVISIBLE, text("fendatro_tv_registeraccount").getVisibility());
    }

    @Test
    public void accountLoginChecksFieldsAndShowsServerErrors() throws Exception {
        server.addAccount("tester01", "pass1234");
        openLoginDialog();
        click(DIALOG, "fendatro_tv_registeraccount");
        assertEquals("账号登录", text("fendatro_tv_top_title").getText().toString());
        click(DIALOG, "fendatro_btn_login_account");
        // An empty account is rejected on the device, before any request is sent.
        assertEquals("请输入账号", toast());

        type(DIALOG, "fendatro_account_login_account", "tester01");
        type(DIALOG, "fendatro_account_login_password", "wrong");
        click(DIALOG, "fendatro_btn_login_account");
        // A wrong password reaches the server, and the server's error text is shown as the toast.
        waitFor("error toast", () -> "账号或密码错误".equals(toast()));

        settle();
        // settle() first lets the previous request finish, so the one-shot 500 hits this login;
        // the toast then carries the status code.
        server.failNext("/sdk", 500);
        type(DIALOG, "fendatro_account_login_password", "pass1234");
        click(DIALOG, "fendatro_btn_login_account");
        waitFor("HTTP error toast", () -> "网络错误(500)".equals(toast()));

        // The failure applied to a single request only, so the same click now succeeds.
        click(DIALOG, "fendatro_btn_login_account");
        waitForGame();
        assertTrue(loadedUrl().contains("uname=tester01"));
    }

    @Test
    public void phoneCodeLoginNeedsARequestedCode() {
        openLoginDialog();
        click(DIALOG, "fendatro_tv_phonelogin");
        assertEquals("手机登录", text("fendatro_tv_top_title").getText().toString());
        click(DIALOG, "fendatro_btn_login_account");
        // Logging in before a code has been requested only shows a toast.
        assertEquals("请先获取验证码", toast());

        type(DIALOG, "fendatro_phonenum_input", "13912345678");
        click(DIALOG, "fendatro_btn_getverificationcode");
        waitFor("code sent", () -> "发送验证码成功".equals(toast()));
        // Once a code has been sent the button is disabled, keeping the user from asking again at
        // once.
        assertTrue(!view(DIALOG, "fendatro_btn_getverificationcode").isEnabled());
        type(DIALOG, "fendatro_verificationcode_input", server.lastCode("13912345678"));
        click(DIALOG, "fendatro_btn_login_account");
        waitForGame();
        // Phone logins get the user name "m" followed by the phone number.
        assertTrue(loadedUrl().contains("uname=m13912345678"));
    }

    @Test
    public void registerViewBuiltFromAttributesFillsItsOwnForm() {
        openLoginDialog();
        // Built from the constructor that takes an AttributeSet, here null, the view must still
        // request and fill its own account name.
        RegisterQuickView view = new RegisterQuickView(activity, (AttributeSet) null);
        TextView account = view.findViewById(id("fendatro_account_login_account"));
        waitFor("generated account", () -> account.length() > 0);
    }

    @Test
    public void oneKeyLoginLogsInThroughTheCarrier() {
        openLoginDialog();
        click(DIALOG, "fendatro_tv_phonelogin");
        // From the phone view this link leads to the one-key login dialog, which the next line
        // uses.
        click(DIALOG, "fendatro_login_forget_password");
        click("onekeylogindialog", "fendatro_btn_onekey_login");
        waitForGame();
        // A successful one-key login closes its dialog, and the name is "m" plus the SIM number
        // that AuthnHelper returns.
        assertNull(fragment("onekeylogindialog"));
        assertTrue(loadedUrl().contains("uname=m" + AuthnHelper.simPhone));
        String token = server.requests("/sdk", "oneClickLogin").get(0).get("token");
        // The carrier token must not appear in any log line under the phoneverify tag.
        assertTrue(ShadowLog.getLogsForTag("phoneverify").stream().noneMatch(l -> l.msg.contains(token)));

        // the next start logs in the one-key way by itself
        controller.pause().stop().destroy();
        start();
        waitForGame();
        assertEquals(2, server.requests("/sdk", "oneClickLogin").size());
    }

    @Test
    public void failedOneKeyLoginFallsBackToThePhoneView() {
        String phone = AuthnHelper.simPhone;
        // A null simPhone stands for a carrier lookup that finds no number; it is static and
        // shared by all tests, so the finally block restores it.
        AuthnHelper.simPhone = null;
        try {
            openLoginDialog();
            click(DIALOG, "fendatro_tv_phonelogin");
            click(DIALOG, "fendatro_login_forget_password");
            click("onekeylogindialog", "fendatro_btn_onekey_login");
            // On failure the expected toast appears, the phone view with its code button stays,
            // and no oneClickLogin request is made.
            waitFor("fallback", () -> "请确认SIM卡能正常使用并且短信权限已经打开".equals(toast()));
            assertTrue(view(DIALOG, "fendatro_btn_getverificationcode") != null);
            assertTrue(server.requests("/sdk", "oneClickLogin").isEmpty());
        } finally {
            AuthnHelper.simPhone = phone;
        }
    }

    @Test
    public void forgottenPasswordIsResetByPhoneCode() {
        server.addAccount("tester02", "old12345");
        // The phone must be bound to the account, since the reset finds the account by that
        // number.
        server.setPhone("tester02", "13700000002");
        openLoginDialog();
        click(DIALOG, "fendatro_tv_registeraccount");
        click(DIALOG, "fendatro_login_forget_password");
        String forget = "forgetPsdDialog";
        type(forget, "fendatro_forget_phone", "13700000002");
        click(forget, "fendatro_forget_getcode");
        waitFor("code sent", () -> "发送验证码成功".equals(toast()));
        type(forget, "fendatro_forget_code", server.lastCode("13700000002"));
        type(forget, "fendatro_forget_new_pwd", "new12345");
        click(forget, "fendatro_forget_submit");
        // The new password works on the main dialog afterwards, which proves the reset was stored.
        waitFor("reset", () -> "密码修改成功".equals(toast()));

        type(DIALOG, "fendatro_account_login_account", "tester02");
        type(DIALOG, "fendatro_account_login_password", "new12345");
        click(DIALOG, "fendatro_btn_login_account");
        waitForGame();
    }

    @Test
    public void customerServiceAndAgreementOpenOverTheDialog() {
        openLoginDialog();
        click(DIALOG, "fendatro_tv_customer_service");
        // The service dialog shows the QQ number from the server settings, and closing it removes
        // its fragment.
        assertEquals("客服QQ：800000000", ((TextView) view("contactCustomerServicesDialog", "fendatro_tv_service_qq")).getText().toString());
        click("contactCustomerServicesDialog", "fendatro_tv_service_close");
        assertNull(fragment("contactCustomerServicesDialog"));

        // The agreement link is clicked only after the registration view has filled its account
        // name.
        waitForGeneratedAccount();
        click(DIALOG, "fendatro_tv_accept_agreement");
        String url = server.baseUrl() + "/html/xieyi.html";
        // The agreement dialog is tagged by its URL, and its WebView must have loaded exactly that
        // URL.
        assertTrue(fragment(url).getDialog().isShowing());
        assertEquals(url, shadowOf(webViewIn(fragment(url))).getLastLoadedUrl());
    }

    @Test
    public void nextStartLogsInByItself() {
        server.addAccount("tester03", "pass1234");
        openLoginDialog();
        click(DIALOG, "fendatro_tv_registeraccount");
        type(DIALOG, "fendatro_account_login_account", "tester03");
        type(DIALOG, "fendatro_account_login_password", "pass1234");
        click(DIALOG, "fendatro_btn_login_account");
        waitForGame();
        // Tearing down the activity ends this session; the next start must log in by itself, which
        // makes a second login request.
        controller.pause().stop().destroy();

        start();
        waitForGame();
        assertEquals(2, server.requests("/sdk", "login").size());
    }
}
