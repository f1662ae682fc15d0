package com.google.android.gms.maps;

public final class R {

    public static final class attr {
        public static final int ambientEnabled = 2130968631;
        public static final int cameraBearing = 2130968739;
        public static final int cameraMaxZoomPreference = 2130968740;
        public static final int cameraMinZoomPreference = 2130968741;
        public static final int cameraTargetLat = 2130968742;
        public static final int cameraTargetLng = 2130968743;
        public static final int cameraTilt = 2130968744;
        public static final int cameraZoom = 2130968745;
        public static final int latLngBoundsNorthEastLatitude = 2130969231;
        public static final int latLngBoundsNorthEastLongitude = 2130969232;
        public static final int latLngBoundsSouthWestLatitude = 2130969233;
        public static final int latLngBoundsSouthWestLongitude = 2130969234;
        public static final int liteMode = 2130969341;
        public static final int mapType = 2130969346;
        public static final int uiCompass = 2130969872;
        public static final int uiMapToolbar = 2130969873;
        public static final int uiRotateGestures = 2130969874;
        public static final int uiScrollGestures = 2130969875;
        public static final int uiScrollGesturesDuringRotateOrZoom = 2130969876;
        public static final int uiTiltGestures = 2130969877;
        public static final int uiZoomControls = 2130969878;
        public static final int uiZoomGestures = 2130969879;
        public static final int useViewLifecycle = 2130969885;
        public static final int zOrderOnTop = 2130969916;

        private attr() {
        }
    }

    public static final class id {
        public static final int hybrid = 2131296716;
        public static final int none = 2131296936;
        public static final int normal = 2131296937;
        public static final int satellite = 2131297188;
        public static final int terrain = 2131297312;

        private id() {
        }
    }

    public static final class styleable {
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraMaxZoomPreference = 2;
        public static final int MapAttrs_cameraMinZoomPreference = 3;
        public static final int MapAttrs_cameraTargetLat = 4;
        public static final int MapAttrs_cameraTargetLng = 5;
        public static final int MapAttrs_cameraTilt = 6;
        public static final int MapAttrs_cameraZoom = 7;
        public static final int MapAttrs_latLngBoundsNorthEastLatitude = 8;
        public static final int MapAttrs_latLngBoundsNorthEastLongitude = 9;
        public static final int MapAttrs_latLngBoundsSouthWestLatitude = 10;
        public static final int MapAttrs_latLngBoundsSouthWestLongitude = 11;
        public static final int MapAttrs_liteMode = 12;
        public static final int MapAttrs_mapType = 13;
        public static final int MapAttrs_uiCompass = 14;
        public static final int MapAttrs_uiMapToolbar = 15;
        public static final int MapAttrs_uiRotateGestures = 16;
        public static final int MapAttrs_uiScrollGestures = 17;
        public static final int MapAttrs_uiScrollGesturesDuringRotateOrZoom = 18;
        public static final int MapAttrs_uiTiltGestures = 19;
        public static final int MapAttrs_uiZoomControls = 20;
        public static final int MapAttrs_uiZoomGestures = 21;
        public static final int MapAttrs_useViewLifecycle = 22;
        public static final int MapAttrs_zOrderOnTop = 23;
        public static final int[] MapAttrs = {2130968631, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130969231, 2130969232, 2130969233, 2130969234, 2130969341, 2130969346, 2130969872, 2130969873, 2130969874, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969885, 2130969916};

        private styleable() {
        }
    }

    private R() {
    }
}
