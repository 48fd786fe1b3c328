/* Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk); not the vendor library. */
package com.cmic.sso.sdk;

import com.cmic.sso.sdk.auth.BackPressedListener;
import com.cmic.sso.sdk.auth.CheckBoxListener;
import com.cmic.sso.sdk.auth.LoginClickListener;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** Auth page settings, only kept (no page is drawn). */
public class AuthThemeConfig {

    private final Map<String, Object> values;

    private AuthThemeConfig(Map<String, Object> values) {
        this.values = values;
    }

    /** By setter name without "set" ("logBtnClickListener"); a List for several arguments. */
    public Object get(String key) {
        return values.get(key);
    }

    public static class Builder {

        private final Map<String, Object> values = new LinkedHashMap<>();

        private Builder put(String key, Object... args) {
            values.put(key, args.length == 1 ? args[0] : Arrays.asList(args));
            return this;
        }

        public Builder setStatusBar(int c, boolean light) { return put("statusBar", c, light); }
        public Builder setAuthLayoutResID(int id) { return put("authLayoutResID", id); }
        public Builder setClauseLayoutResID(int id, String r) { return put("clauseLayoutResID", id, r); }
        public Builder setNavTextSize(int size) { return put("navTextSize", size); }
        public Builder setNavTextColor(int c) { return put("navTextColor", c); }
        public Builder setNavColor(int c) { return put("navColor", c); }
        public Builder setNumberSize(int size, boolean b) { return put("numberSize", size, b); }
        public Builder setNumberColor(int c) { return put("numberColor", c); }
        public Builder setNumberOffsetX(int x) { return put("numberOffsetX", x); }
        public Builder setNumFieldOffsetY_B(int y) { return put("numFieldOffsetY_B", y); }
        public Builder setNumFieldOffsetY(int y) { return put("numFieldOffsetY", y); }
        public Builder setLogBtnTextColor(int c) { return put("logBtnTextColor", c); }
        public Builder setLogBtnImgPath(String name) { return put("logBtnImgPath", name); }
        public Builder setLogBtnText(String t, int c, int s, boolean b) {
            return put("logBtnText", t, c, s, b);
        }
        public Builder setLogBtnOffsetY_B(int y) { return put("logBtnOffsetY_B", y); }
        public Builder setLogBtnOffsetY(int y) { return put("logBtnOffsetY", y); }
        public Builder setLogBtnMargin(int l, int r) { return put("logBtnMargin", l, r); }
        public Builder setCheckTipText(String text) { return put("checkTipText", text); }
        public Builder setBackPressedListener(BackPressedListener l) { return put("backPressedListener", l); }
        public Builder setLogBtnClickListener(LoginClickListener l) { return put("logBtnClickListener", l); }
        public Builder setCheckBoxListener(CheckBoxListener l) { return put("checkBoxListener", l); }
        public Builder setCheckedImgPath(String name) { return put("checkedImgPath", name); }
        public Builder setUncheckedImgPath(String name) { return put("uncheckedImgPath", name); }
        public Builder setCheckBoxImgPath(String on, String off, int w, int h) {
            return put("checkBoxImgPath", on, off, w, h);
        }
        public Builder setPrivacyState(boolean on) { return put("privacyState", on); }
        /** clauses: name, url, name, url, ... */
        public Builder setPrivacyAlignment(String text, String... clauses) {
            return put("privacyAlignment", text, clauses == null ? null : Arrays.asList(clauses.clone()));
        }
        public Builder setPrivacyText(int size, int c, int clauseC, boolean f1, boolean f2) {
            return put("privacyText", size, c, clauseC, f1, f2);
        }
        public Builder setClauseColor(int c, int clauseC) { return put("clauseColor", c, clauseC); }
        public Builder setPrivacyMargin(int l, int r) { return put("privacyMargin", l, r); }
        public Builder setPrivacyOffsetY(int y) { return put("privacyOffsetY", y); }
        public Builder setPrivacyOffsetY_B(int y) { return put("privacyOffsetY_B", y); }
        public Builder setCheckBoxLocation(int at) { return put("checkBoxLocation", at); }
        public Builder setAppLanguageType(int type) { return put("appLanguageType", type); }
        public Builder setPrivacyBookSymbol(boolean on) { return put("privacyBookSymbol", on); }
        /** Window size in dp instead of full screen. */
        public Builder setAuthPageWindowMode(int w, int h) { return put("authPageWindowMode", w, h); }
        public Builder setThemeId(int id) { return put("themeId", id); }

        public AuthThemeConfig build() {
            return new AuthThemeConfig(new LinkedHashMap<>(values));
        }
    }
}
