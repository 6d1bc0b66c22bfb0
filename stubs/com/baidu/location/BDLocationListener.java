// Stand-in for the Baidu location SDK (com.baidu.location), which needs a device and Baidu's
// location servers and is not served from a public repository. Listener for LocationClient fixes.
package com.baidu.location;

/**
 * Receives the fixes of a {@link LocationClient}, on the main looper.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
