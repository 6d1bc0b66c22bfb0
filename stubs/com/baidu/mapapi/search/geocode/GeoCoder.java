// Stand-in for the Baidu Map SDK search module (com.baidu.mapapi.search), which asks Baidu's map
// servers and is not served from a public repository. Forward geocoding, handed on to
// android.location.Geocoder (SDKInitializer.getGeocoder, fed by Robolectric's ShadowGeocoder in tests).
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * geocode looks up city + address with Geocoder.getFromLocationName(name, 1) on a worker thread
 * and answers onGetGeoCodeResult on the main looper: NO_ERROR with the first address's point, or
 * RESULT_NOT_FOUND with no location when nothing was found, the look-up failed or no Geocoder
 * exists yet (see SDKInitializer.getGeocoder). Nothing is answered after destroy.
 */
public class GeoCoder {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public void geocode(GeoCodeOption option) {
        String name = (option.city == null ? "" : option.city) + (option.address == null ? "" : option.address);
        Geocoder geocoder = SDKInitializer.getGeocoder(null);
        new Thread(() -> {
            if (geocoder == null) {
                answer(null);
                return;
            }
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    geocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
                        @Override
                        public void onGeocode(List<Address> addresses) {
                            answer(first(addresses));
                        }

                        @Override
                        public void onError(String errorMessage) {
                            answer(null);
                        }
                    });
                } else {
                    answer(first(geocoder.getFromLocationName(name, 1)));
                }
            } catch (Exception e) {
                // IOException or a refused name: not found
                answer(null);
            }
        }, "GeoCoder").start();
    }

    public void destroy() {
        mListener = null;
    }

    private static LatLng first(List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address address = addresses.get(0);
        if (!address.hasLatitude() || !address.hasLongitude()) {
            return null;
        }
        return new LatLng(address.getLatitude(), address.getLongitude());
    }

    private void answer(LatLng location) {
        GeoCodeResult result = new GeoCodeResult(location);
        mMainHandler.post(() -> {
            OnGetGeoCoderResultListener listener = mListener;
            if (listener != null) {
                listener.onGetGeoCodeResult(result);
            }
        });
    }
}
