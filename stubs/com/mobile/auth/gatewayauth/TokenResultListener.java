/*
 * Stand-in for the carrier one-key sign-in SDK (com.mobile.auth.gatewayauth), a sign-in service
 * that cannot run here: the listener that gets the login page's results as JSON text.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
