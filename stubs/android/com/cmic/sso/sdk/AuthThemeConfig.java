/*
 * Stand-in for the China Mobile one-key login SDK (com.cmic.sso.sdk), written for this project
 * from the way PhoneApiImpl calls it. It is not the vendor library.
 *
 * AuthThemeConfig describes how the auth page should look. This stand-in draws no auth page, so
 * most values are only kept; AuthnHelper reads the login click listener from it. Colours are ARGB
 * ints, sizes are sp and offsets and margins are dp, as the caller's comments describe them.
 */
package com.cmic.sso.sdk;

import com.cmic.sso.sdk.auth.BackPressedListener;
import com.cmic.sso.sdk.auth.CheckBoxListener;
import com.cmic.sso.sdk.auth.LoginClickListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An immutable snapshot of a {@link Builder}. Building the same builder again after more setter
 * calls gives a new config and leaves the earlier one unchanged.
 */
public class AuthThemeConfig {

    public final int statusBarColor;
    public final boolean statusBarLightText;
    public final int authLayoutResId;
    public final int clauseLayoutResId;
    public final String clauseLayoutReturnId;
    public final int navTextSize;
    public final int navTextColor;
    public final int navColor;
    public final int numberSize;
    public final boolean numberBold;
    public final int numberColor;
    public final int numberOffsetX;
    public final int numFieldOffsetYBottom;
    public final int numFieldOffsetY;
    public final int logBtnTextColor;
    public final String logBtnImgPath;
    public final String logBtnText;
    public final int logBtnTextSize;
    public final boolean logBtnTextBold;
    public final int logBtnOffsetYBottom;
    public final int logBtnOffsetY;
    public final int logBtnMarginLeft;
    public final int logBtnMarginRight;
    public final String checkTipText;
    public final BackPressedListener backPressedListener;
    public final LoginClickListener loginClickListener;
    public final CheckBoxListener checkBoxListener;
    public final String checkedImgPath;
    public final String uncheckedImgPath;
    public final int checkBoxWidth;
    public final int checkBoxHeight;
    public final boolean privacyState;
    /** The whole privacy line; "$$...$$" marks where the carrier's own terms go. */
    public final String privacyText;
    /** Clause names and links as given: name, url, name, url, ... */
    public final List<String> privacyClauses;
    public final int privacyTextSize;
    public final int privacyBaseColor;
    public final int privacyClauseColor;
    /** The two flags the caller passes last to setPrivacyText, kept as given. */
    public final boolean privacyTextFlag1;
    public final boolean privacyTextFlag2;
    public final int clauseBaseColor;
    public final int clauseColor;
    public final int privacyMarginLeft;
    public final int privacyMarginRight;
    public final int privacyOffsetY;
    public final int privacyOffsetYBottom;
    public final int checkBoxLocation;
    public final int appLanguageType;
    public final boolean privacyBookSymbol;
    /** Window size in dp; 0 x 0 means full screen. */
    public final int windowWidth;
    public final int windowHeight;
    public final int themeId;

    private AuthThemeConfig(Builder b) {
        statusBarColor = b.statusBarColor;
        statusBarLightText = b.statusBarLightText;
        authLayoutResId = b.authLayoutResId;
        clauseLayoutResId = b.clauseLayoutResId;
        clauseLayoutReturnId = b.clauseLayoutReturnId;
        navTextSize = b.navTextSize;
        navTextColor = b.navTextColor;
        navColor = b.navColor;
        numberSize = b.numberSize;
        numberBold = b.numberBold;
        numberColor = b.numberColor;
        numberOffsetX = b.numberOffsetX;
        numFieldOffsetYBottom = b.numFieldOffsetYBottom;
        numFieldOffsetY = b.numFieldOffsetY;
        logBtnTextColor = b.logBtnTextColor;
        logBtnImgPath = b.logBtnImgPath;
        logBtnText = b.logBtnText;
        logBtnTextSize = b.logBtnTextSize;
        logBtnTextBold = b.logBtnTextBold;
        logBtnOffsetYBottom = b.logBtnOffsetYBottom;
        logBtnOffsetY = b.logBtnOffsetY;
        logBtnMarginLeft = b.logBtnMarginLeft;
        logBtnMarginRight = b.logBtnMarginRight;
        checkTipText = b.checkTipText;
        backPressedListener = b.backPressedListener;
        loginClickListener = b.loginClickListener;
        checkBoxListener = b.checkBoxListener;
        checkedImgPath = b.checkedImgPath;
        uncheckedImgPath = b.uncheckedImgPath;
        checkBoxWidth = b.checkBoxWidth;
        checkBoxHeight = b.checkBoxHeight;
        privacyState = b.privacyState;
        privacyText = b.privacyText;
        privacyClauses = Collections.unmodifiableList(Arrays.asList(b.privacyClauses.clone()));
        privacyTextSize = b.privacyTextSize;
        privacyBaseColor = b.privacyBaseColor;
        privacyClauseColor = b.privacyClauseColor;
        privacyTextFlag1 = b.privacyTextFlag1;
        privacyTextFlag2 = b.privacyTextFlag2;
        clauseBaseColor = b.clauseBaseColor;
        clauseColor = b.clauseColor;
        privacyMarginLeft = b.privacyMarginLeft;
        privacyMarginRight = b.privacyMarginRight;
        privacyOffsetY = b.privacyOffsetY;
        privacyOffsetYBottom = b.privacyOffsetYBottom;
        checkBoxLocation = b.checkBoxLocation;
        appLanguageType = b.appLanguageType;
        privacyBookSymbol = b.privacyBookSymbol;
        windowWidth = b.windowWidth;
        windowHeight = b.windowHeight;
        themeId = b.themeId;
    }

    /** Collects auth page settings. Every setter returns this builder so calls can be chained. */
    public static class Builder {

        private int statusBarColor;
        private boolean statusBarLightText;
        private int authLayoutResId;
        private int clauseLayoutResId;
        private String clauseLayoutReturnId;
        private int navTextSize;
        private int navTextColor;
        private int navColor;
        private int numberSize;
        private boolean numberBold;
        private int numberColor;
        private int numberOffsetX;
        private int numFieldOffsetYBottom;
        private int numFieldOffsetY;
        private int logBtnTextColor;
        private String logBtnImgPath;
        private String logBtnText;
            private int logBtnTextSize;
        private boolean logBtnTextBold;
        private int logBtnOffsetYBottom;
        private int logBtnOffsetY;
        private int logBtnMarginLeft;
        private int logBtnMarginRight;
        private String checkTipText;
        private BackPressedListener backPressedListener;
        private LoginClickListener loginClickListener;
        private CheckBoxListener checkBoxListener;
        private String checkedImgPath;
        private String uncheckedImgPath;
        private int checkBoxWidth;
        private int checkBoxHeight;
        private boolean privacyState;
        private String privacyText;
        private String[] privacyClauses = new String[0];
        private int privacyTextSize;
        private int privacyBaseColor;
        private int privacyClauseColor;
        private boolean privacyTextFlag1;
        private boolean privacyTextFlag2;
        private int clauseBaseColor;
        private int clauseColor;
        private int privacyMarginLeft;
        private int privacyMarginRight;
        private int privacyOffsetY;
        private int privacyOffsetYBottom;
        private int checkBoxLocation;
        private int appLanguageType;
        private boolean privacyBookSymbol;
        private int windowWidth;
        private int windowHeight;
        private int themeId;

        public Builder setStatusBar(int color, boolean lightText) {
            statusBarColor = color;
            statusBarLightText = lightText;
            return this;
        }

        public Builder setAuthLayoutResID(int layoutResId) {
            authLayoutResId = layoutResId;
            return this;
        }

        /** returnId names the view in that layout that closes the clause page. */
        public Builder setClauseLayoutResID(int layoutResId, String returnId) {
            clauseLayoutResId = layoutResId;
            clauseLayoutReturnId = returnId;
            return this;
        }

        public Builder setNavTextSize(int size) {
            navTextSize = size;
            return this;
        }

        public Builder setNavTextColor(int color) {
            navTextColor = color;
            return this;
        }

        public Builder setNavColor(int color) {
            navColor = color;
            return this;
        }

        public Builder setNumberSize(int size, boolean bold) {
            numberSize = size;
            numberBold = bold;
            return this;
        }

        public Builder setNumberColor(int color) {
            numberColor = color;
            return this;
        }

        public Builder setNumberOffsetX(int offsetX) {
            numberOffsetX = offsetX;
            return this;
        }

        public Builder setNumFieldOffsetY_B(int offsetYBottom) {
            numFieldOffsetYBottom = offsetYBottom;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            logBtnTextColor = color;
            return this;
        }

        public Builder setLogBtnImgPath(String drawableName) {
            logBtnImgPath = drawableName;
            return this;
        }

        public Builder setLogBtnText(String text, int color, int size, boolean bold) {
            logBtnText = text;
            // The same text colour as setLogBtnTextColor; whichever is called last wins.
            logBtnTextColor = color;
            logBtnTextSize = size;
            logBtnTextBold = bold;
            return this;
        }

        public Builder setLogBtnOffsetY_B(int offsetYBottom) {
            logBtnOffsetYBottom = offsetYBottom;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnMargin(int left, int right) {
            logBtnMarginLeft = left;
            logBtnMarginRight = right;
            return this;
        }

        public Builder setCheckTipText(String text) {
            checkTipText = text;
            return this;
        }

        public Builder setBackPressedListener(BackPressedListener listener) {
            backPressedListener = listener;
            return this;
        }

        public Builder setLogBtnClickListener(LoginClickListener listener) {
            loginClickListener = listener;
            return this;
        }

        public Builder setCheckBoxListener(CheckBoxListener listener) {
            checkBoxListener = listener;
            return this;
        }

        public Builder setCheckedImgPath(String drawableName) {
            checkedImgPath = drawableName;
            return this;
        }

        public Builder setUncheckedImgPath(String drawableName) {
            uncheckedImgPath = drawableName;
            return this;
        }

        public Builder setCheckBoxImgPath(String checkedName, String uncheckedName, int width,
                int height) {
            checkedImgPath = checkedName;
            uncheckedImgPath = uncheckedName;
            checkBoxWidth = width;
            checkBoxHeight = height;
            return this;
        }

        /** Whether the privacy checkbox starts ticked. */
        public Builder setPrivacyState(boolean checked) {
            privacyState = checked;
            return this;
        }

        /**
         * text is the whole privacy line. clauses are the app's own terms as name, url pairs in
         * the order they appear in the text.
         */
        public Builder setPrivacyAlignment(String text, String... clauses) {
            if (clauses != null && clauses.length % 2 != 0) {
                throw new IllegalArgumentException("clauses must be name, url pairs");
            }
            privacyText = text;
            privacyClauses = clauses == null ? new String[0] : clauses.clone();
            return this;
        }

        public Builder setPrivacyText(int size, int baseColor, int clauseColor, boolean flag1,
                boolean flag2) {
            privacyTextSize = size;
            privacyBaseColor = baseColor;
            privacyClauseColor = clauseColor;
            privacyTextFlag1 = flag1;
            privacyTextFlag2 = flag2;
            return this;
        }

        public Builder setClauseColor(int baseColor, int clauseColor) {
            clauseBaseColor = baseColor;
            this.clauseColor = clauseColor;
            return this;
        }

        public Builder setPrivacyMargin(int left, int right) {
            privacyMarginLeft = left;
            privacyMarginRight = right;
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            privacyOffsetY = offsetY;
            return this;
        }

        public Builder setPrivacyOffsetY_B(int offsetYBottom) {
            privacyOffsetYBottom = offsetYBottom;
            return this;
        }

        public Builder setCheckBoxLocation(int location) {
            checkBoxLocation = location;
            return this;
        }

        public Builder setAppLanguageType(int languageType) {
            appLanguageType = languageType;
            return this;
        }

        public Builder setPrivacyBookSymbol(boolean bookSymbol) {
            privacyBookSymbol = bookSymbol;
            return this;
        }

        /** Shows the auth page as a window of this size in dp instead of full screen. */
        public Builder setAuthPageWindowMode(int width, int height) {
            windowWidth = width;
            windowHeight = height;
            return this;
        }

        public Builder setThemeId(int styleResId) {
            themeId = styleResId;
            return this;
        }

        public AuthThemeConfig build() {
            return new AuthThemeConfig(this);
        }
    }
}
