/*
 * The example host: it does a host app's part for the plug-ins here, under Robolectric, and no more. It opens a
 * PluginContext, registers the contacts-provider stand-in, grants the plug-ins' permissions (or refuses them),
 * can set the phone's position, creates the plug-in by class name, calls each method with its JSON in order, runs
 * pending work, and prints each answer, each toast and each activity started for a result (handing a result
 * back to the PluginContext when told one). Started by host.sh:
 *   ./host.sh [--refuse] [--gps LAT,LNG] [--location-off] [--result CODE [--data URI]] CLASS METHOD JSON [METHOD JSON ...]
 */
package com.lt.plugin.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lt.plugin.PluginContext;
import com.lt.plugin.ResultCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.contacts.ContactsProvider;

@RunWith(RobolectricTestRunner.class)
public class PluginHost {

    private int toastsShown = 0;
    private ShadowActivity.PermissionsRequest answered;

    public static void main(String[] args) {
        System.setProperty("plugin.host.args", String.join("\n", args));
        Result result = new JUnitCore().run(Request.method(PluginHost.class, "host"));
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void host() throws Exception {
        List<String> args = new ArrayList<>(Arrays.asList(System.getProperty("plugin.host.args").split("\n")));
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager location = shadowOf(app.getSystemService(LocationManager.class));
        boolean refuse = false;
        Integer resultCode = null;
        Intent resultData = null;
        while (args.get(0).startsWith("--")) {
            switch (args.remove(0)) {
                case "--refuse":
                    refuse = true;
                    break;
                case "--gps":
                    String[] latLng = args.remove(0).split(",");
                    Location fix = new Location(LocationManager.GPS_PROVIDER);
                    fix.setLatitude(Double.parseDouble(latLng[0]));
                    fix.setLongitude(Double.parseDouble(latLng[1]));
                    fix.setTime(System.currentTimeMillis());
                    location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
                    break;
                case "--location-off":
                    location.setLocationEnabled(false);
                    break;
                case "--result":
                    resultCode = Integer.parseInt(args.remove(0));
                    break;
                case "--data":
                    resultData = new Intent().setData(Uri.parse(args.remove(0)));
                    break;
            }
        }
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        if (!refuse) {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        }
        PluginContext context = Robolectric.buildActivity(PluginContext.class).setup().get();
        Object plugin = Class.forName(args.remove(0)).getConstructor().newInstance();
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onResult(int code, String info, boolean flag) {
                System.out.println("onResult(" + code + ", " + info + ", " + flag + ")");
            }
        };
        while (args.size() >= 2) {
            String method = args.remove(0);
            JSONObject params = new JSONObject(args.remove(0));
            System.out.println("> " + method + " " + params);
            plugin.getClass().getMethod(method, JSONObject.class, PluginContext.class, ResultCallback.class)
                    .invoke(plugin, params, context, callback);
            runPending(context, resultCode, resultData);
        }
    }

    /** Runs the main thread's work and answers what the plug-in asked of the system, until nothing more comes. */
    private void runPending(PluginContext context, Integer resultCode, Intent resultData) throws InterruptedException {
        ShadowActivity activity = shadowOf(context);
        boolean more = true;
        while (more) {
            more = false;
            for (int i = 0; i < 20; i++) { // work on other threads posts back to the main thread
                shadowOf(getMainLooper()).idle();
                printToasts();
                Thread.sleep(10);
            }
            ShadowActivity.IntentForResult started;
            while ((started = activity.getNextStartedActivityForResult()) != null) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) continue;
                System.out.println("startActivityForResult(" + started.requestCode + "): " + started.intent
                        + " " + started.intent.getExtras());
                if (resultCode != null) {
                    activity.receiveResult(started.intent, resultCode, resultData);
                    more = true;
                }
            }
            ShadowActivity.PermissionsRequest request = activity.getLastRequestedPermission();
            if (request != null && request != answered) { // asked only when refused: otherwise granted at start
                answered = request;
                answerPermissionRequest(context, PackageManager.PERMISSION_DENIED);
                more = true;
            }
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // a watched position reports every second
        printToasts();
    }

    /** The user answers the permissions last asked for, and the system hands that back to the page. */
    public static void answerPermissionRequest(PluginContext context, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(context).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        shadowOf(context).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }

    private void printToasts() {
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
