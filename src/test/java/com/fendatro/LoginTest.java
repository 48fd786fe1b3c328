package com.fendatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class LoginTest extends AppTest {

    @Test
    public void startOpensLoginDialogOnRegistration() {
        start();
        waitFor("login dialog", () -> fragment("logindialog") != null);
        assertEquals("账号注册", ((TextView) view("logindialog", "fendatro_tv_top_title")).getText().toString());
        waitFor("generated account", () -> ((TextView) view("logindialog", "fendatro_account_login_account")).length() > 0);
        assertTrue(loadedUrl() == null);
    }
}
