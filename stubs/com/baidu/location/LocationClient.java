// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location). The real SDK needs a
// device and Baidu's location servers and is not served from a public repository, so this one hands
// on to Android: the fix comes from LocationManager and the address from android.location.Geocoder
// (the shared instance of SDKInitializer.getGeocoder), which Robolectric's ShadowLocationManager and
// ShadowGeocoder can feed.
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each {@link #start()} delivers one fix to the registered listeners, on the main looper: the
 * newest last known fix of gps / network / fused if there is one, else the first fix that arrives
 * after requesting updates. Coordinates are passed on as Android reports them (no conversion to
 * bd09ll or gcj02). setOnceLocation(false) is accepted but still gives one fix per start.
 */
public class LocationClient {
    private static final String[] LAST_KNOWN_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused"};
    // passive also hears fixes of providers that do not exist yet when start runs
    private static final String[] UPDATE_PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused",
            LocationManager.PASSIVE_PROVIDER};
    private static boolean sAgreePrivacy;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new CopyOnWriteArrayList<>();
    private LocationClientOption mOption = new LocationClientOption();
    private OneFix mPending;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static void setAgreePrivacy(boolean agree) {
        sAgreePrivacy = agree;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    @SuppressLint("MissingPermission")
    public void start() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : LAST_KNOWN_PROVIDERS) {
            Location fix = null;
            try {
                fix = manager.getLastKnownLocation(provider);
            } catch (RuntimeException e) {
                // provider missing or no permission
            }
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                newest = fix;
            }
        }
        if (newest != null) {
            deliver(newest);
        } else {
            mPending = new OneFix(manager);
            mPending.request();
        }
    }

    /** Lets go of the listeners and of a pending request; a fix on its way is not delivered. */
    public void stop() {
        mListeners.clear();
        if (mPending != null) {
            mPending.cancel();
        }
    }

    /**
     * Looks up the address on a worker thread, then hands the fix to the listeners on the main
     * looper.
     */
    private void deliver(Location fix) {
        boolean needAddress = mOption.isNeedAddress;
        Geocoder geocoder = needAddress ? SDKInitializer.getGeocoder(mContext) : null;
        new Thread(() -> {
            BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude());
            if (geocoder != null) {
                try {
                    List<Address> addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        location.country = orEmpty(address.getCountryName());
                        location.province = orEmpty(address.getAdminArea());
                        location.city = orEmpty(address.getLocality());
                        location.district = orEmpty(address.getSubLocality());
                        location.street = orEmpty(address.getThoroughfare());
                        location.streetNumber = orEmpty(address.getSubThoroughfare());
                        location.adCode = orEmpty(address.getPostalCode());
                    }
                } catch (Exception e) {
                    // no address: the parts stay empty
                }
            }
            mMainHandler.post(() -> {
                for (BDLocationListener listener : mListeners) {
                    listener.onReceiveLocation(location);
                }
            });
        }, "LocationClient").start();
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Requests updates from every provider there is and keeps only the first fix.
     */
    private class OneFix {
        private final LocationManager mManager;
        private final List<LocationListener> mRegistered = new ArrayList<>();
        private boolean mDone;

        OneFix(LocationManager manager) {
            mManager = manager;
        }

        @SuppressLint("MissingPermission")
        void request() {
            for (String provider : UPDATE_PROVIDERS) {
                LocationListener listener = new ProviderListener();
                try {
                    mManager.requestLocationUpdates(provider, 1000L, 0f, listener, Looper.getMainLooper());
                    mRegistered.add(listener);
                } catch (RuntimeException e) {
                    // provider missing or no permission
                }
            }
        }

        private void onFix(Location fix) {
            if (mDone) {
                return;
            }
            cancel();
            deliver(fix);
        }

        void cancel() {
            mDone = true;
            for (LocationListener listener : mRegistered) {
                mManager.removeUpdates(listener);
            }
        }

        // one listener per provider: registering the same listener again replaces its request
        private class ProviderListener implements LocationListener {
            @Override
            public void onLocationChanged(Location location) {
                onFix(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }
    }
}
