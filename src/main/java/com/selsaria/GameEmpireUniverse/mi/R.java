package com.selsaria.GameEmpireUniverse.mi;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int splash=0x7f020001;
    }
    public static final class id {
        public static final int button1=0x7f050001;
        public static final int editText1=0x7f050000;
    }
    public static final class layout {
        public static final int inputactivity=0x7f030000;
        public static final int splash=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int inputfinshbtn=0x7f040001;
    }
    public static final class style {
        public static final int Transparent=0x7f060000;
    }
}
