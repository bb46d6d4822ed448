package com.umeng.message.push;

public final class R {
    private R() {}

    public static final class id {

        public static final int notification_bar_image = 0x7F0803D4;
        public static final int notification_large_icon1 = 0x7F0803D5;
        public static final int notification_large_icon2 = 0x7F0803D6;
        public static final int notification_text = 0x7F0803D9;
        public static final int notification_title = 0x7F0803DA;
        public static final int upush_notification1 = 0x7F080703;
        public static final int upush_notification2 = 0x7F080704;
        private id() {}
    }

    public static final class layout {

        public static final int upush_bar_image_notification = 0x7F0B01CA;
        public static final int upush_notification = 0x7F0B01CB;

        private layout() {}
    }

    public static final class style {

        public static final int UPushNotifyActivity = 0x7F0F021D;


        private style() {}
    }


    public static final class xml {
        public static final int network_security_config = 0x7F110003;
        private xml() {}
    }

}
