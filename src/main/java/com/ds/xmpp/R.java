package com.ds.xmpp;

public final class R {
    public R() {
    }

    public static final class raw {
        public static final int wordfilter = 2131099655;

        public raw() {
        }
    }

    public static final class layout {
        public static final int activity_chat = 2130968611;


        public layout() {
        }
    }

    public static final class id {
        public static final int lv_msg_list = 2131624244;
        public static final int btn_join = 2131624242;
        public static final int btn_leave = 2131624243;
        public static final int btn_login = 2131624241;
        public static final int edt = 2131624245;
        public static final int send_msg = 2131624246;

        public id() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296258;
        public static final int activity_vertical_margin = 2131296259;

        public dimen() {
        }
    }

    public static final class string {
        public static final int app_name = 2131165289;

        public string() {
        }
    }
}
