/*
 * Runs the location plug-in against Robolectric's location manager. Tests grant both location
 * permissions, set a last-known GPS fix, and read the JSON the plug-in answers. A single request
 * answers once with flag false, while a watched one answers again with flag true after each
 * interval until stop. Turned-off location and refused permission both answer success false.
 */
package com.lt.plugin.bdlbsloc;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import com.lt.plugin.PluginTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

public class BdLbsLocTest extends PluginTestBase {

    private final BdLbsLoc loc = new BdLbsLoc();
    /**
     * Shadow of the context's location manager. Setting its last-known GPS fix is how each test
     * supplies a position.
     */
    private ShadowLocationManager locationManager;

    @Before
    public void phoneLocation() {
        grant(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        locationManager = shadowOf(context.getSystemService(LocationManager.class));
    }

    private void gpsFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Requests a position, waits for the first answer, checks that its flag matches whether the
     * request is watched, and parses the info as JSON.
     */
    private JSONObject position(String options, boolean watched) throws Exception {
        loc.getCurrentPosition(new JSONObject(options), context, callback);
        Answer answer = answer();
        assertEquals(watched, answer.flag());
        return new JSONObject(answer.info());
    }

    @Test
    public void currentPositionAnswersTheGpsFixOnce() throws Exception {
        gpsFix(39.915, 116.404);
        JSONObject position = position("{}", false);
        assertTrue(position.getBoolean("success"));
        // A GPS fix gives locType 61 and an empty list of points of interest.
        assertEquals(61, position.getInt("locType"));
        assertEquals(39.915, position.getDouble("latitude"), 1e-9);
        assertEquals(116.404, position.getDouble("longitude"), 1e-9);
        assertTrue(position.has("diagnostic"));
        assertEquals(0, position.getJSONArray("poi").length());

        // Five more seconds of main-looper time bring no second answer, so a single request
        // answers just once.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void watchedPositionAnswersEachIntervalUntilStop() throws Exception {
        gpsFix(39.915, 116.404);
        assertEquals(39.915, position("{\"watch\":true}", true).getDouble("latitude"), 1e-9);
        // The next interval reports the new fix set after the first answer, and one second of
        // looper time is enough for it to arrive.
        gpsFix(40.0, 116.5);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Answer next = answer();
        assertTrue(next.flag());
        assertEquals(40.0, new JSONObject(next.info()).getDouble("latitude"), 1e-9);

        // After stop, five seconds of looper time produce no more answers.
        loc.stop(new JSONObject(), context, callback);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(answers.isEmpty());
    }

    @Test
    public void locationOffOrRefusedAnswersFailure() throws Exception {
        locationManager.setLocationEnabled(false);
        // With location turned off, the answer is just success false, with no type or diagnostic.
        assertEquals("{\"success\":false}", position("{}", false).toString());

        locationManager.setLocationEnabled(true);
        // The permissions granted before the test are withdrawn, so the plug-in must ask and is
        // refused; that answer also carries a message.
        shadowOf(context.getApplication()).denyPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        loc.getCurrentPosition(new JSONObject(), context, callback);
        refuse();
        assertEquals(new Answer(0, "{\"success\":false,\"message\":\"没有定位权限\"}", false), answer());
    }

    @Test
    public void noFixAnswersType62WithTheDiagnostic() throws Exception {
        // With no fix set, the answer is type 62 with a diagnostic object that repeats the code
        // and has a non-empty description.
        JSONObject position = position("{}", false);
        assertFalse(position.getBoolean("success"));
        assertEquals(62, position.getInt("locType"));
        JSONObject diagnostic = position.getJSONObject("diagnostic");
        assertEquals(62, diagnostic.getInt("code"));
        assertFalse(diagnostic.getString("description").isEmpty());
    }
}
