/*
 * Stand-in for Flutter's lifecycle channel (tells the Dart UI the app's state). It keeps the last
 * state it was told.
 */
package io.flutter.embedding.engine.systemchannels;

public class LifecycleChannel {
    private String state = "AppLifecycleState.inactive";

    public void appIsResumed() {
        state = "AppLifecycleState.resumed";
    }

    public String getState() {
        return state;
    }
}
