// Stand-in for the national freight platform's location-reporting SDK (com.hdgq.locationlib), which
// talks to the platform's server and is not served from a public repository. Result of send.
package com.hdgq.locationlib.listener;

import com.hdgq.locationlib.entity.ShippingNoteInfo;

import java.util.List;

public interface OnSendResultListener {
    void onSuccess(List<ShippingNoteInfo> results);

    void onFailure(String code, String msg, List<ShippingNoteInfo> failures);
}
