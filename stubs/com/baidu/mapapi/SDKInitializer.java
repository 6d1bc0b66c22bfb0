// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which talks to Baidu's map servers and is not
// served from a public repository. Initialisation, and the one android.location.Geocoder
// that the Baidu stand-ins (LocationClient, GeoCoder) hand their address look-ups on to.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Geocoder;

import com.baidu.mapapi.common.BaiduMapSDKException;

public class SDKInitializer {
    private static CoordType sCoordType = CoordType.BD09LL;
    private static Geocoder sGeocoder;
    private static Context sGeocoderContext;
    private static boolean sAgreePrivacy;

    public static void setAgreePrivacy(Context context, boolean agree) {
        sAgreePrivacy = agree;
    }

    /** Throws, as the map SDK does, while the user's privacy consent has not been set. */
    public static void initialize(Context context) {
        if (!sAgreePrivacy) {
            throw new BaiduMapSDKException("not agree privacyMode, call SDKInitializer.setAgreePrivacy first");
        }
        getGeocoder(context);
    }

    public static void setCoordType(CoordType coordType) {
        sCoordType = coordType;
    }

    /**
     * The shared Geocoder. A context of another application than the current Geocoder's (a new
     * test) makes a new one; with a null context it is the current one, null when neither
     * initialize, a LocationClient nor a caller has made one yet. Tests feed addresses through
     * shadowOf(SDKInitializer.getGeocoder(context)).
     */
    public static synchronized Geocoder getGeocoder(Context context) {
        if (context == null) {
            return sGeocoder;
        }
        Context app = context.getApplicationContext();
        if (sGeocoder == null || app != sGeocoderContext) {
            sGeocoder = new Geocoder(app);
            sGeocoderContext = app;
        }
        return sGeocoder;
    }
}
