/*
 * Stand-in for the one-key sign-in SDK (a sign-in service): the login page inflates the app's own
 * layout over itself and hands it to onViewCreated.
 */
package com.mobile.auth.gatewayauth.ui;

import android.view.View;

public abstract class AbstractPnsViewDelegate {
    public abstract void onViewCreated(View view);
}
