// Stand-in for the Baidu Map SDK search module (com.baidu.mapapi.search), which asks Baidu's map
// servers and is not served from a public repository. Driving routes, computed here from the
// two points instead of asking the server.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * drivingSearch answers onGetDrivingRouteResult on the main looper with one line: distance = the
 * straight-line (great-circle) distance of DistanceUtil, no road factor; duration = distance at an
 * average driving speed of 60 km/h. No line (empty list, RESULT_NOT_FOUND) when either point is
 * missing or invalid (latitude outside -90..90, longitude outside -180..180) or both are the same.
 * Nothing is answered after destroy.
 */
public class RoutePlanSearch {
    /**
     * Average driving speed, metres per second (60 km/h).
     */
    private static final double SPEED = 60d * 1000 / 3600;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener mListener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        mListener = listener;
    }

    public void drivingSearch(DrivingRoutePlanOption option) {
        LatLng from = option.from == null ? null : option.from.location;
        LatLng to = option.to == null ? null : option.to.location;
        DrivingRouteResult result;
        if (valid(from) && valid(to) && !(from.latitude == to.latitude && from.longitude == to.longitude)) {
            double distance = DistanceUtil.getDistance(from, to);
            DrivingRouteLine line = new DrivingRouteLine((int) Math.round(distance), (int) Math.round(distance / SPEED));
            result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(line));
        } else {
            result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, new ArrayList<>());
        }
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onGetDrivingRouteResult(result);
            }
        });
    }

    public void destroy() {
        mListener = null;
    }

    private static boolean valid(LatLng point) {
        return point != null && point.latitude >= -90 && point.latitude <= 90
                && point.longitude >= -180 && point.longitude <= 180;
    }
}
