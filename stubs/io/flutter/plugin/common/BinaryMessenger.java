/*
 * Stand-in for Flutter's BinaryMessenger (the engine's channel transport): messages are MethodCall
 * objects here, not encoded bytes.
 */
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BinaryMessenger {
    void setMessageHandler(@NonNull String channel, @Nullable MethodChannel.MethodCallHandler handler);

    /** Sends a call from the Dart side to the handler of the channel; the reply comes to reply. */
    void send(@NonNull String channel, @NonNull MethodCall call, @NonNull MethodChannel.Result reply);
}
