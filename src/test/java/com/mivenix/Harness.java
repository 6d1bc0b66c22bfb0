package com.mivenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: starts the app as Android does (the Application, then MainActivity from its launcher
 * intent) and sends calls over "methodChannel" the way the Dart side does.
 */
final class Harness {
    final Application app;
    final ActivityController<MainActivity> controller;
    final MainActivity main;

    /** The MainActivity of the test before: EventBus is process-wide, so it stops listening. */
    private static MainActivity previous;

    Harness() {
        if (previous != null && EventBus.getDefault().isRegistered(previous)) {
            EventBus.getDefault().unregister(previous);
        }
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = controller.get();
        previous = main;
    }

    /** Sends a call and returns a holder that gets the reply (null while none came). */
    AtomicReference<String> send(String method, String json) {
        AtomicReference<String> reply = new AtomicReference<>();
        main.getFlutterEngine().getDartExecutor().send("methodChannel", new MethodCall(method, json), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply.set(String.valueOf(result));
            }

            @Override
            public void error(String code, String message, Object details) {
                reply.set("error " + code);
            }

            @Override
            public void notImplemented() {
                reply.set("not implemented");
            }
        });
        idle();
        return reply;
    }

    /** Sends a call and waits up to two seconds for its reply, parsed; null when none came. */
    JSONObject call(String method, String json) throws Exception {
        return await(send(method, json));
    }

    static JSONObject await(AtomicReference<String> reply) throws Exception {
        long end = System.currentTimeMillis() + 2000;
        while (reply.get() == null && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            idle();
        }
        return reply.get() == null ? null : new JSONObject(reply.get());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
