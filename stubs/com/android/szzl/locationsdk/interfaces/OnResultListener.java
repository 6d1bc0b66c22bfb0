// Stand-in for Shandong's freight location-reporting SDK (com.android.szzl.locationsdk), which talks
// to the province platform's server and is not served from a public repository. Result callbacks.
package com.android.szzl.locationsdk.interfaces;

import java.util.Map;

public interface OnResultListener {
    void onSuccess(Map<String, String> map);

    void onFailure(String errorcode, String errormsg);
}
