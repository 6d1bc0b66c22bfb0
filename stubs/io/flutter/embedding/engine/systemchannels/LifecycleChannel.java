/*
 * Stand-in for Flutter's lifecycle channel (tells the Dart UI the app's state); no Dart UI runs here,
 * so it only logs what it would tell.
 */
package io.flutter.embedding.engine.systemchannels;

import android.util.Log;

public class LifecycleChannel {
    public void appIsResumed() {
        Log.i("LifecycleChannel", "AppLifecycleState.resumed");
    }
}
