/*
 * Plays the Android system and the user around the real app under Robolectric. run reads the calls
 * file and sends each method call to the Flutter engine, waiting for its reply. Between steps,
 * runFor pumps the main looper and calls hostStep, which acts as the system. Activities live on
 * the screens stack with the top first: hostStep pushes each activity the app starts, pops
 * finishing ones, hands their results to the screen below, and keeps one controller per service
 * class. Requests the app sends out wait in permissionRequest and outsideRequest until an '@'
 * action in host answers them, so a grant or pick line must come after the step that raised the
 * request.
 */
package com.mivenix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start, as Android and the Dart UI would run it: Robolectric creates LogisticsApplication
 * and launches MainActivity from its launcher intent; each line of the calls file is then sent over
 * "methodChannel" (the method's name, a tab, its JSON argument) and the reply is printed; one that
 * comes later (after the person acts) is printed when it comes, and at the end, each that never came.
 * As the host, it also launches the app's own activities and services that the app starts.
 * Lines starting with '@' act as the person and the device (see README); '#' starts a comment.
 * Run: mvn -q test -Dtest=AppStart -Dcalls=src/test/resources/calls/sample.calls
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Back stack of launched activities, with peek as the visible one. After run's first launch it
     * is never empty, and hostStep and host depend on that.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * One controller per service class, so repeated starts reach the same instance and a stop
     * destroys it.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Maps each activity launched for a request to that request, so its result can go to the
     * screen below when it finishes.
     */
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    private Application app;
    /**
     * The pending permission request; a grant or deny line answers it and clears it.
     */
    private ShadowActivity.IntentForResult permissionRequest;
    /**
     * The pending request aimed at an activity outside the app; a pick line answers it.
     */
    private ShadowActivity.IntentForResult outsideRequest;
    /**
     * Calls still without a reply, keyed by method and call number. LinkedHashMap keeps the
     * sending order for the final report.
     */
    private final Map<String, AtomicReference<String>> waiting = new java.util.LinkedHashMap<>();
    /**
     * Counts only calls left pending, so two pending calls to the same method get distinct keys.
     */
    private int calls;
    /**
     * The last toast printed, compared by identity so that each toast is printed once.
     */
    private Toast lastToast;
    /**
     * Surface views that already have a surface, so their callbacks fire once per view.
     */
    private final java.util.Set<SurfaceView> shown = new java.util.HashSet<>();

    @Test
    public void run() throws Exception {
        String path = System.getProperty("calls");
        // Without -Dcalls the test prints its usage and passes without doing anything.
        if (path == null) {
            System.out.println("usage: mvn -q test -Dtest=AppStart -Dcalls=<calls file>");
            return;
        }
        app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher activity is taken to be MainActivity. It is the bottom of screens, and
        // every method call goes through its engine even while other screens are on top.
        MainActivity main = (MainActivity) launch(launch);
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("@")) {
                // For '@' lines, the rest is split on whitespace into the action and its
                // arguments. The following 300 ms of looper time lets the app react before the
                // next line.
                System.out.println(line + " -> " + host(line.substring(1).trim().split("\\s+")));
                runFor(300);
                continue;
            }
            // The line is split at the first tab only, so the JSON argument may itself contain
            // tabs; a line with no tab sends a null argument.
            String[] parts = line.split("\t", 2);
            String method = parts[0].trim();
            AtomicReference<String> reply = new AtomicReference<>();
            // The callback only stores a text form. String.valueOf prints a null success as
            // "null", so a null result still counts as a reply.
            main.getFlutterEngine().getDartExecutor().send("methodChannel",
                    new MethodCall(parts[0].trim(), parts.length > 1 ? parts[1] : null), new MethodChannel.Result() {
                        @Override
                        public void success(Object result) {
                            reply.set(String.valueOf(result));
                        }

                        @Override
                        public void error(String code, String message, Object details) {
                            reply.set("error " + code + ": " + message);
                        }

                        @Override
                        public void notImplemented() {
                            reply.set("not implemented");
                        }
                    });
            // Waits up to 3 s of real time, pumping 20 ms at a time, because the reply may depend
            // on looper messages or on hostStep launching screens.
            long end = System.currentTimeMillis() + 3000;
            while (reply.get() == null && System.currentTimeMillis() < end) {
                runFor(20);
            }
            // A call with no reply yet is parked: runFor prints it if it arrives later, and
            // whatever is left is listed at the end.
            if (reply.get() == null) {
                System.out.println(method + " -> (no reply yet)");
                waiting.put(method + " #" + (++calls), reply);
            } else {
                System.out.println(method + " -> " + reply.get());
            }
        }
        waiting.keySet().forEach(call -> System.out.println(call + " -> (no reply came)"));
    }

    /** Runs the main looper, and what the app starts, for about ms milliseconds of real time. */
    private void runFor(long ms) throws InterruptedException {
        // The do/while runs at least one full step even when ms is 0.
        long end = System.currentTimeMillis() + ms;
        do {
            ShadowLooper.idleMainLooper();
            hostStep();
            // println returns true, so a reply is printed inside the same removeIf test that drops
            // its entry; the && means only answered calls print.
            waiting.entrySet().removeIf(call -> call.getValue().get() != null
                    && println(call.getKey() + " -> (later) " + call.getValue().get()));
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) {
                lastToast = toast;
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // The real sleep lets work on other threads advance between looper passes.
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Returns true so printing can sit inside a boolean expression.
     */
    private static boolean println(String line) {
        System.out.println(line);
        return true;
    }

    /** Android's part: start the app's activities and services, return results, stop what ends. */
    private void hostStep() {
        Activity top = screens.peek().get();
        // A start-for-result comes from the top activity's shadow, and a plain start comes from
        // the application. A plain start is wrapped with request code -1 so both take the same
        // path. At most one is handled per step.
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        Intent plain = shadowOf(app).getNextStartedActivity();
        if (next == null && plain != null) {
            next = new ShadowActivity.IntentForResult(plain, -1, null);
        }
        if (next != null) {
            // A permission request arrives as a started intent with this action. It is kept for a
            // later grant or deny line, and the names it asks for are printed.
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                permissionRequest = next;
                System.out.println("host: " + top.getClass().getSimpleName() + " asks for "
                        + String.join(", ", next.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
            } else if (isOwn(next.intent)) {
                // An intent naming a class that loads here is launched on top and remembered with
                // its request, so its result can be returned.
                requests.put(launch(next.intent), next);
            } else {
                // Any other intent, such as one carrying only an action, is parked for a pick
                // line.
                outsideRequest = next;
                System.out.println("host: an outside app is asked to open " + next.intent);
            }
        }
        // New SurfaceViews on the top screen get their surface on every step, which also covers
        // views added after launch.
        showSurfaces(screens.peek().get().getWindow().getDecorView());
        // Pops finishing activities from the top while more than one remains, so the bottom screen
        // is never popped.
        while (!screens.isEmpty() && screens.peek().get().isFinishing() && screens.size() > 1) {
            ActivityController<? extends Activity> done = screens.pop();
            Activity finished = done.get();
            ShadowActivity.IntentForResult request = requests.remove(finished);
            // The finished activity goes through pause, stop and destroy before its result is
            // delivered.
            done.pause().stop().destroy();
            // Only requests with a code of 0 or more get a result, and plain starts carry -1.
            // receiveResult replays the original request so the receiver sees its own request
            // code.
            if (request != null && request.requestCode >= 0) {
                shadowOf(screens.peek().get()).receiveResult(request.intent,
                        shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
            }
            // The revealed screen is resumed, as Android does when the one above it ends.
            screens.peek().resume();
        }
        Intent service;
        // Each started service is created on its first start and then gets onStartCommand with the
        // intent, with flags 0 and start id 1 every time.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> controller = services.get(cls);
                if (controller == null) {
                    controller = Robolectric.buildService(cls, service).create();
                    services.put(cls, controller);
                }
                controller.withIntent(service).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            // A stop with no component, or for a class never started here, removes nothing.
            ServiceController<? extends Service> controller = services.remove(service.getComponent() == null ? null
                    : classOf(service.getComponent().getClassName()));
            if (controller != null) {
                controller.destroy();
            }
        }
    }

    private boolean isOwn(Intent intent) {
        // An intent counts as the app's own when it names a component whose class loads in this
        // JVM. Implicit intents and classes from other apps do not.
        return intent.getComponent() != null && classOf(intent.getComponent().getClassName()) != null;
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private Activity launch(Intent intent) {
        if (!screens.isEmpty()) {
            // The current top is paused first, as on a device, before the new screen comes up.
            screens.peek().pause();
        }
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(classOf(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        screens.push(controller);
        return controller.get();
    }

    /** The person's and the device's part (see README). */
    private String host(String[] args) throws Exception {
        // Every action works on whichever screen is on top at that moment.
        Activity top = screens.peek().get();
        switch (args[0]) {
            case "tap": {
                // find searches a showing dialog first, then an id name, then visible text.
                View view = find(top.getWindow().getDecorView(), args[1]);
                if (view == null) {
                    return "no such view on " + top.getClass().getSimpleName();
                }
                view.performClick();
                return "tapped on " + top.getClass().getSimpleName();
            }
            case "back":
                // Back is delivered directly; if the screen finishes, the next hostStep pops it
                // and returns its result.
                top.onBackPressed();
                return "back on " + top.getClass().getSimpleName();
            case "grant":
            case "deny": {
                boolean grant = args[0].equals("grant");
                String[] permissions = new String[args.length - 1];
                int[] results = new int[permissions.length];
                for (int i = 1; i < args.length; i++) {
                    // Names without a dot get the android.permission. prefix, so CAMERA becomes
                    // android.permission.CAMERA.
                    permissions[i - 1] = args[i].contains(".") ? args[i] : "android.permission." + args[i];
                    results[i - 1] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                // The app's permission state changes even when no request is pending, so a line
                // can set permissions ahead of time.
                if (grant) {
                    shadowOf(app).grantPermissions(permissions);
                } else {
                    shadowOf(app).denyPermissions(permissions);
                }
                if (permissionRequest == null) {
                    return "set";
                }
                // The answer carries the system's permission result extras, one result per name in
                // script order, and goes to the current top screen.
                Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
                shadowOf(top).receiveResult(permissionRequest.intent, Activity.RESULT_OK, answer);
                permissionRequest = null;
                return "answered the request";
            }
            case "location": {
                // Makes a GPS fix stamped with the current time. The provider is enabled, the fix
                // becomes the last known location, and listeners receive it.
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(args[1]));
                location.setLongitude(Double.parseDouble(args[2]));
                location.setTime(System.currentTimeMillis());
                LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
                shadowOf(manager).simulateLocation(location);
                return "fix set";
            }
            case "address": {
                // @address <lat> <lng> country|province|city|district|street|number|adCode
                android.location.Address address = new android.location.Address(java.util.Locale.CHINA);
                address.setLatitude(Double.parseDouble(args[1]));
                address.setLongitude(Double.parseDouble(args[2]));
                // Arguments from the fourth on are joined with spaces, because names may contain
                // spaces, then split on '|' with limit -1 so empty fields are kept. Fewer than
                // seven fields throw, and the seventh field is stored as the postal code.
                String[] parts = String.join(" ", java.util.Arrays.copyOfRange(args, 3, args.length)).split("\\|", -1);
                address.setCountryName(parts[0]);
                address.setAdminArea(parts[1]);
                address.setLocality(parts[2]);
                address.setSubLocality(parts[3]);
                address.setThoroughfare(parts[4]);
                address.setSubThoroughfare(parts[5]);
                address.setPostalCode(parts[6]);
                // The geocoder from SDKInitializer.getGeocoder is set to answer reverse lookups
                // with this one address.
                shadowOf(com.baidu.mapapi.SDKInitializer.getGeocoder(app)).setFromLocation(java.util.Collections.singletonList(address));
                return "address set";
            }
            case "noaddress":
                // An empty list makes reverse lookups find nothing.
                shadowOf(com.baidu.mapapi.SDKInitializer.getGeocoder(app)).setFromLocation(java.util.Collections.emptyList());
                return "no address";
            case "frame": {
                // The camera is found by reflection on the top screen. The frame is built at the
                // camera's current preview size so its byte count matches what the app expects.
                Camera camera = cameraOf(top);
                if (camera == null) {
                    return "no camera open on " + top.getClass().getSimpleName();
                }
                Camera.Size size = camera.getParameters().getPreviewSize();
                shadowOf(camera).invokePreviewCallback(nv21(BitmapFactory.decodeStream(new FileInputStream(args[1])), size.width, size.height));
                return "frame shown to the camera";
            }
            case "pick": {
                if (outsideRequest == null) {
                    return "nothing asks for a picture";
                }
                // If the request names an output URI, as a capture request does, the file is
                // written there first. The result intent also carries the file as its data.
                Uri output = outsideRequest.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (output != null) {
                    try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                        Files.copy(Paths.get(args[1]), out);
                    }
                }
                shadowOf(top).receiveResult(outsideRequest.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(args[1]))));
                outsideRequest = null;
                return "picture handed back";
            }
            case "picture": {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(args[1]).getName());
                // The new MediaStore row has a DATA column naming a path, and the file is copied
                // there so album queries find it. The copy fails if the path already exists.
                Uri row = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                try (Cursor cursor = app.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                    cursor.moveToFirst();
                    File file = new File(cursor.getString(0));
                    file.getParentFile().mkdirs();
                    Files.copy(Paths.get(args[1]), file.toPath());
                    return "in the album as " + file;
                }
            }
            case "item": {
                AdapterView<?> list = firstList(top.getWindow().getDecorView());
                if (list == null) {
                    return "no list on " + top.getClass().getSimpleName();
                }
                int position = Integer.parseInt(args[1]);
                // The same number serves as child index and adapter position; the two agree only
                // while the list is not scrolled.
                list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
                return "item " + position + " tapped";
            }
            case "serve": {
                // Serves files from the directory args[1] on local port args[2], resolving each
                // request path against that directory. The server is never stopped here.
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[2])), 0);
                server.createContext("/", exchange -> {
                    byte[] body = Files.readAllBytes(Paths.get(args[1], exchange.getRequestURI().getPath()));
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                });
                server.start();
                return "serving " + args[1] + " at http://127.0.0.1:" + args[2] + "/";
            }
            case "gps": {
                LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                // Any word other than "on" turns GPS off.
                shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, args[1].equals("on"));
                return "gps " + args[1];
            }
            case "sim": {
                TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
                // Any word other than "absent" sets the SIM to ready.
                shadowOf(telephony).setSimState(args[1].equals("absent")
                        ? TelephonyManager.SIM_STATE_ABSENT : TelephonyManager.SIM_STATE_READY);
                return "sim " + args[1];
            }
            case "wait":
                // Advances the looper clock by the given milliseconds and runs the delayed
                // messages due in that time, without waiting in real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(args[1])));
                return "waited";
            default:
                return "unknown host action";
        }
    }

    /** As the screen shows, each SurfaceView gets its surface. */
    private void showSurfaces(View view) {
        // shown.add returning false skips views already handled. Callbacks are copied first so
        // that surfaceCreated can change the list safely, and a fixed 1080x1920 size is reported.
        if (view instanceof SurfaceView && shown.add((SurfaceView) view)) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
            holder.emitSurfaceChanged(PixelFormat.RGBX_8888, 1080, 1920);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                showSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static AdapterView<?> firstList(View view) {
        // Depth-first search in child order; the first AdapterView found wins, and nothing inside
        // it is searched.
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> list = firstList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /** The open camera of a screen, wherever the screen keeps it. */
    private static Camera cameraOf(Activity activity) throws IllegalAccessException {
        // Takes the first field of exactly type Camera declared by the activity's own class;
        // fields declared in superclasses are not seen. An unset field gives null.
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                return (Camera) field.get(activity);
            }
        }
        return null;
    }

    /** The picture as one NV21 preview frame of the given size (luma from the picture, neutral chroma). */
    private static byte[] nv21(Bitmap picture, int width, int height) {
        // The picture is scaled to the preview size without filtering.
        Bitmap scaled = Bitmap.createScaledBitmap(picture, width, height, false);
        // NV21 is a full luma plane followed by interleaved chroma at quarter resolution: 640x480
        // gives 307200 + 153600 = 460800 bytes. Filling chroma with 128 keeps the frame grey.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = scaled.getPixel(x, y);
                // Luma uses the 0.299/0.587/0.114 weights in thousandths: white gives 255000/1000
                // = 255, and pure red gives 76245/1000 = 76.
                frame[y * width + x] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
            }
        }
        return frame;
    }

    /** A view by id name, or else by its text. */
    private View find(View root, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first because it covers the screen. The root check keeps
        // the recursive call from searching the dialog again.
        if (dialog != null && dialog.isShowing() && root != dialog.getWindow().getDecorView()) {
            View inDialog = find(dialog.getWindow().getDecorView(), name);
            if (inDialog != null) {
                return inDialog;
            }
        }
        // getIdentifier returns 0 for an unknown name, which skips the id lookup.
        int id = root.getResources().getIdentifier(name, "id", app.getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        if (view != null) {
            return view;
        }
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        // Among views matching by text, the first in tree order wins.
        return found.isEmpty() ? null : found.get(0);
    }
}
