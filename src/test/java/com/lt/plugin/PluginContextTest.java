/*
 * Checks the shared plug-in activity that every plug-in test runs on. It covers a host that calls
 * a plug-in method named in a system property, and permission requests that answer either at once
 * or after the system dialog. It also covers activity results routed to one listener, files served
 * through a FileProvider, and JSON reading and building. Each test works on the context the base
 * class builds before it runs.
 */
package com.lt.plugin;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_CONTACTS;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.lt.plugin.example.PluginHost;
import com.lt.plugin.location.model.LocationOptions;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class PluginContextTest extends PluginTestBase {

    @Test
    public void hostCallsPluginByClassAndMethodName() throws Exception {
        // The property holds the class name, the method name and the JSON arguments, separated by
        // newlines, so it must be set before host() runs.
        System.setProperty("plugin.host.args", "com.lt.plugin.contact.Contact\nadds\n{}");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The host prints the callback's answer to standard output, so output goes to an
        // autoflushing UTF-8 buffer. The finally block puts the real stream back even if host()
        // throws; without it, later tests would print into this buffer.
        PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, UTF_8));
        try {
            new PluginHost().host();
        } finally {
            System.setOut(stdout);
        }
        // Contact.adds answers code 1 with this message, as ContactTest also checks, so finding
        // the text proves the call reached the named method. The captured output doubles as the
        // failure message.
        assertTrue(out.toString(UTF_8), out.toString(UTF_8).contains("onResult(1, 暂不支持, false)"));
    }

    @Test
    public void grantedPermissionsAnswerAtOnce() {
        grant(CAMERA);
        List<Boolean> results = new ArrayList<>();
        // Every permission asked for is already granted, so the callback runs synchronously with
        // granted true and no system request is made, as the null last request shows.
        context.requestPermissions((granted, showSettings) -> results.add(granted), CAMERA);
        assertEquals(List.of(true), results);
        assertNull(shadowOf(context).getLastRequestedPermission());
    }

    @Test
    public void missingPermissionsAreAskedAndAnsweredFromTheResult() {
        // Only READ_CONTACTS is missing, so only it goes into the system request, and the callback
        // waits until that request's result arrives.
        grant(CAMERA);
        List<Boolean> results = new ArrayList<>();
        context.requestPermissions((granted, showSettings) -> {
            results.add(granted);
            results.add(showSettings);
        }, CAMERA, READ_CONTACTS);
        ShadowActivity.PermissionsRequest request = shadowOf(context).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_CONTACTS}, request.requestedPermissions);
        assertTrue(results.isEmpty());

        // A granted result gives granted true and showSettings false.
        answerPermissionRequest(PERMISSION_GRANTED);
        assertEquals(List.of(true, false), results);

        results.clear();
        // With no rationale to show, a refusal means the system will not ask again. The callback
        // then gets showSettings true, telling the caller to send the user to settings.
        shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(READ_CONTACTS, false);
        context.requestPermissions((granted, showSettings) -> {
            results.add(granted);
            results.add(showSettings);
        }, READ_CONTACTS);
        refuse();
        assertEquals("refused, and the system will not ask again", List.of(false, true), results);
    }

    @Test
    public void refusalShowsTheRationale() {
        List<Boolean> results = new ArrayList<>();
        // This overload takes a single-result callback and a string resource, and on refusal it
        // toasts that string, here the app name.
        context.requestPermission(results::add, R.string.app_name, CAMERA);
        refuse();
        assertEquals(List.of(false), results);
        assertEquals(context.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void activityResultReachesTheListenerSet() {
        List<Integer> results = new ArrayList<>();
        // One listener receives results for any request code, and 1123 must come back unchanged
        // along with the result code.
        context.setActivityResultListener((requestCode, resultCode, data) -> {
            results.add(requestCode);
            results.add(resultCode);
        });
        Intent intent = new Intent(Intent.ACTION_PICK);
        context.startActivityForResult(intent, 1123);
        shadowOf(context).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(List.of(1123, Activity.RESULT_OK), results);
    }

    @Test
    public void fileProviderServesFilesUnderTheFilesFolder() throws Exception {
        File file = new File(context.getFilesDir(), "note.txt");
        Files.writeString(file.toPath(), "你好");
        // The URI maps the files directory to the files path segment under this authority. Reading
        // it back through the content resolver proves the provider serves the bytes that were
        // written in UTF-8.
        Uri uri = FileProvider.getUriForFile(context, "com.lt.plugin.fileprovider", file);
        assertEquals("content://com.lt.plugin.fileprovider/files/note.txt", uri.toString());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            assertEquals("你好", new String(in.readAllBytes(), UTF_8));
        }
    }

    @Test
    public void jsonOfAnotherShapeReadsAsNull() {
        // JSON whose watch field is an array, a shape LocationOptions does not fit, makes fromJson
        // return null rather than throw.
        assertNull(JsonUtil.fromJson("{\"watch\":[1]}", LocationOptions.class));
        // Built objects nested inside a list serialize as JSON objects, and keys keep the order in
        // which they were put.
        assertEquals("{\"a\":1,\"b\":[{\"c\":true}]}",
                JsonUtil.builder(2).put("a", 1).put("b", List.of(JsonUtil.builder(1).put("c", true).build())).toString());
    }
}
