package com.melritor.app.okpermission;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int permission_item_transparent_divider = 2131230961;

        private drawable() {}
    }

    public static final class id {
        public static final int permission_name = 2131296653;

        public static final int permission_rational = 2131296654;

        public static final int rational_root = 2131296673;

        private id() {}
    }

    public static final class layout {
        public static final int request_permission_rationale = 2131492997;
        public static final int request_permission_rationale_item = 2131492998;

        private layout() {}
    }

    public static final class string {
        public static final int okpermission_bluetooth = 2131755201;
        public static final int okpermission_bluetooth_nearby = 2131755202;
        public static final int okpermission_bluetooth_nearby_location = 2131755203;
        public static final int okpermission_bluetooth_nearby_location_rationale = 2131755204;
        public static final int okpermission_bluetooth_nearby_rationale = 2131755205;
        public static final int okpermission_bluetooth_rationale = 2131755206;
        public static final int okpermission_camera = 2131755207;
        public static final int okpermission_camera_rationale = 2131755208;
        public static final int okpermission_location = 2131755209;
        public static final int okpermission_location_rationale = 2131755210;

        private string() {}
    }
}
