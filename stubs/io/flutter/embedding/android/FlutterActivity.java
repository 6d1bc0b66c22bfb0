/*
 * Stand-in for Flutter's embedding (the engine that hosts the app's Dart UI, outside this project).
 * Like the real activity, onCreate creates the engine and hands it to configureFlutterEngine; the
 * screen itself is an empty container, since no Dart UI runs here.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
    }

    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
    }

    /** The engine made in onCreate; the Dart side (here: the example) sends its calls through it. */
    @Nullable
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @NonNull
    public Context getContext() {
        return this;
    }

    @NonNull
    public Activity getActivity() {
        return this;
    }
}
