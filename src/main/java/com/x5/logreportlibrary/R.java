package com.x5.logreportlibrary;

public final class R {

    public static final class string {
        public static final int app_name = 0x7f0c001e;

        public static final int hours_ago = 0x7f0c001f;
        public static final int just_now = 0x7f0c0021;
        public static final int minutes_ago = 0x7f0c0022;
    }

    public static final class layout {
        public static final int activity_simulate = 0x7f0a001c;
    }

    public static final class id {

        public static final int text_tip = 0x7f080098;
    }

    public static final class dimen {
        public static final int mohist_utility_large_pad_min_height = 0x7f060059;
        public static final int mohist_utility_large_pad_min_width = 0x7f06005a;
    }

    public static final class color {
        public static final int background_light_dark = 0x7f05001c;

        public static final int black = 0x7f05001f;
        public static final int colorAccent = 0x7f050028;
        public static final int colorControlActivated = 0x7f050029;
        public static final int colorPrimaryDark = 0x7f05002b;
        public static final int colorSplashBackground = 0x7f05002c;
        public static final int colorToolbarText = 0x7f05002d;
        public static final int colorTransparent = 0x7f05002e;

        public static final int defaultDivisionLine = 0x7f050030;

        public static final int defaultHintText = 0x7f050031;
        public static final int defaultLinkText = 0x7f050032;
        public static final int defaultMainText = 0x7f050033;

        public static final int switch_blue = 0x7f050059;
        public static final int w1 = 0x7f050062;
        public static final int w2 = 0x7f050063;
        public static final int w3 = 0x7f050064;
        public static final int w4 = 0x7f050065;
        public static final int w5 = 0x7f050066;
        public static final int white = 0x7f050086;
    }

}
