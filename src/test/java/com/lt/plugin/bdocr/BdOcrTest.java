/*
 * Exercises the OCR plug-in's recognition methods. Each call checks the token state and the camera
 * permission, then starts the plug-in's camera screen with an output file path and a content type.
 * Once the result returns, it answers JSON holding the recognition data and the picture as base64,
 * or an error object. Tests fake the camera by writing a JPEG to the output path, and skip the
 * licence by setting the token state field directly. Without that field set, the token request is
 * refused, and later calls remember the refusal.
 */
package com.lt.plugin.bdocr;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;

import com.baidu.ocr.sdk.OCR;
import com.lt.plugin.PluginContext;
import com.lt.plugin.PluginTestBase;
import com.lt.plugin.ResultCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

public class BdOcrTest extends PluginTestBase {

    private final BdOcr ocr = new BdOcr();

    /** Behind the licence: the token state a granted token leaves. */
    private void grantToken() {
        // Reflection reaches the private field by name, so renaming it in BdOcr breaks these tests
        // at run time, not at compile time.
        ReflectionHelpers.setField(ocr, "tokenStatus", 1);
        grant(CAMERA);
    }

    private ShadowActivity.IntentForResult call(String method, String params) throws Exception {
        // Looks up the public method by name with the plug-in signature, so every name used must
        // exist. It returns the activity started for a result, or null when none was started.
        BdOcr.class.getMethod(method, JSONObject.class, PluginContext.class, ResultCallback.class)
                .invoke(ocr, new JSONObject(params), context, callback);
        return shadowOf(context).getNextStartedActivityForResult();
    }

    private static long takePicture(Intent camera) throws Exception {
        File file = new File(camera.getStringExtra("outputFilePath"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a blank 1600 by 1200 JPEG at quality 90 where the camera screen saves its
            // photo, and returns the file size so the answer's image_size can be compared.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.length();
    }

    private JSONObject error() throws Exception {
        JSONObject result = new JSONObject(answer().info());
        // An error answer carries neither data nor image, just the error object.
        assertFalse(result.has("data"));
        assertFalse(result.has("image"));
        return result.getJSONObject("error");
    }

    @Test
    public void licenceRefusalAnswersTheTokenErrorWithoutAskingAgain() throws Exception {
        String tokenFailed = context.getString(R.string.plugin_bdocr_token_failed);
        // Without a token the request is refused, and the answer's error message joins the SDK's
        // text with a local string.
        call("generalBasic", "{}");
        JSONObject error = error();
        assertEquals(OCR.ERROR_LICENSE, error.getInt("code"));
        assertEquals("OCR license refused " + tokenFailed, error.getString("message"));

        ShadowDialog.reset();
        // The second call starts no camera and returns the same error, which shows the refusal is
        // kept rather than requested again.
        assertNull(call("generalBasic", "{}"));
        assertEquals(error.toString(), error().toString());
        assertNull("the licence is not asked again", ShadowDialog.getLatestDialog());
    }

    @Test
    public void eachGroupIsRecognisedFromTheCameraPicture() throws Exception {
        grantToken();
        // Each row holds the method name, its JSON arguments, the content type expected on the
        // camera intent, the recognition name expected in the answer, and the request parameters
        // the plug-in should set.
        String[][] kinds = {
                {"general", "{}", "general", "general", "{\"detect_direction\":true,\"vertexes_location\":true,"
                        + "\"recognize_granularity\":\"small\"}"},
                {"idCardFront", "{}", "IDCardFront", "idcard",
                        "{\"id_card_side\":\"front\",\"detect_direction\":true,\"image_quality\":20}"},
                {"idCardBack", "{}", "IDCardBack", "idcard",
                        "{\"id_card_side\":\"back\",\"detect_direction\":true,\"image_quality\":20}"},
                {"bankCard", "{}", "bankCard", "bankcard", "{}"},
                {"passport", "{}", "passport", "passport", "{}"},
                {"custom", "{\"templateSign\":\"t1\",\"classifierId\":7}", "general", "custom",
                        "{\"templateSign\":\"t1\",\"classifierId\":7}"},
        };
        for (String[] kind : kinds) {
            ShadowActivity.IntentForResult camera = call(kind[0], kind[1]);
            assertEquals(MyCameraActivity.class.getName(), camera.intent.getComponent().getClassName());
            // general and custom both use the general content type, while the ID card methods use
            // IDCardFront or IDCardBack.
            assertEquals(kind[0], kind[2], camera.intent.getStringExtra("contentType"));
            long size = takePicture(camera.intent);
            shadowOf(context).receiveResult(camera.intent, Activity.RESULT_OK, null);

            JSONObject result = new JSONObject(answer().info());
            assertFalse(result.has("error"));
            JSONObject data = result.getJSONObject("data");
            assertEquals(kind[3], data.getString("recognition"));
            assertEquals(size, data.getLong("image_size"));
            // custom passes templateSign and classifierId through unchanged, while bankCard and
            // passport set no parameters.
            assertEquals(kind[0], new JSONObject(kind[4]).toString(), data.getJSONObject("params").toString());
            byte[] jpeg = Base64.decode(result.getString("image"), Base64.DEFAULT);
            Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            // The 1600 by 1200 picture comes back at 800 by 600, so here the answered image is
            // scaled to half size.
            assertEquals(800, image.getWidth());
            assertEquals(600, image.getHeight());
        }
    }

    @Test
    public void autoIdCardInitsTheNativeQualityControl() throws Exception {
        grantToken();
        ShadowLog.clear();
        // The Auto variant asks the camera screen for native quality control, enabled for manual
        // shots too. The native helper reports error code 1 here, which is logged under the YM OCR
        // tag, and the camera still starts.
        Intent camera = call("idCardFrontAuto", "{}").intent;
        assertEquals("IDCardFront", camera.getStringExtra("contentType"));
        assertTrue(camera.getBooleanExtra("nativeEnable", false));
        assertTrue(camera.getBooleanExtra("nativeEnableManual", false));
        assertEquals("CameraNativeHelper errorCode: 1", ShadowLog.getLogsForTag("YM OCR").get(0).msg);

        // The plain variant sets no native extra at all.
        assertFalse(call("idCardFront", "{}").intent.hasExtra("nativeEnable"));
    }

    @Test
    public void hideAlbumHidesTheCameraAlbumButton() throws Exception {
        grantToken();
        Intent hidden = call("generalBasic", "{\"hideAlbum\":true}").intent;
        Intent shown = call("generalBasic", "{}").intent;
        // hideAlbum true hides the album button, and without it the button stays visible.
        assertEquals(View.GONE, Robolectric.buildActivity(MyCameraActivity.class, hidden).setup().get()
                .findViewById(R.id.album_button).getVisibility());
        assertEquals(View.VISIBLE, Robolectric.buildActivity(MyCameraActivity.class, shown).setup().get()
                .findViewById(R.id.album_button).getVisibility());
    }

    @Test
    public void cancelledRefusedAndMissingPictureAnswerErrors() throws Exception {
        grantToken();
        Intent camera = call("generalBasic", "{}").intent;
        // Cancelling the camera answers with the cancelled message.
        shadowOf(context).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(context.getString(R.string.plugin_bdocr_canceled), error().getString("message"));

        camera = call("generalBasic", "{}").intent;
        // An OK result with no picture written gives an image error, because the file at the
        // output path is missing or empty.
        shadowOf(context).receiveResult(camera, Activity.RESULT_OK, null);
        JSONObject error = error();
        assertEquals(OCR.ERROR_IMAGE, error.getInt("code"));
        assertTrue(error.getString("message").startsWith("image file missing or empty"));

        // Denying the camera turns the next call into a permission request, and refusing it
        // answers with the no-permission message.
        shadowOf(context.getApplication()).denyPermissions(CAMERA);
        call("generalBasic", "{}");
        refuse();
        assertEquals(context.getString(R.string.plugin_bdocr_no_perm), error().getString("message"));
    }
}
