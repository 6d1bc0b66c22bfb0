/*
 * Stand-in for Flutter's engine (hosts the Dart UI, outside this project): it owns the messenger
 * that method channels use and the lifecycle channel.
 */
package io.flutter.embedding.engine;

import android.content.Context;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.LifecycleChannel;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final LifecycleChannel lifecycleChannel = new LifecycleChannel();

    public FlutterEngine(@NonNull Context context) {
    }

    @NonNull
    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    @NonNull
    public LifecycleChannel getLifecycleChannel() {
        return lifecycleChannel;
    }
}
