// Stand-in for the national freight platform's location-reporting SDK (com.hdgq.locationlib), which
// talks to the platform's server and is not served from a public repository. Result of init/auth/start/stop/restart.
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnResultListener {
    void onSuccess(List<ShippingNoteInfo> results);

    void onFailure(String code, String msg);
}
