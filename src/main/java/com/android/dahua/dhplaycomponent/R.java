package com.android.dahua.dhplaycomponent;

public final class R {

    private R() {
    }

    public static final class string {

        public static final int app_name = 0x7f0f0027;

        private string() {
        }
    }

    public static final class raw {

        public static final int capture = 0x7f0e0000;

        private raw() {
        }
    }
}
