/*
 * Drives the face plug-in through config, detect and liveness. Each call writes settings into the
 * SDK's shared FaceConfig, asks for the camera, and then starts a face screen for a result. Tests
 * build that screen from the started intent and feed it a completion. They then hand its result
 * code back to the plug-in as the system would, so the callback answers. Config reports the
 * refused licence once as a toast.
 */
package com.lt.plugin.bdface;

import static android.Manifest.permission.CAMERA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.R;
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;
import com.lt.plugin.PluginTestBase;
import com.lt.plugin.bdface.ui.FaceDetectExpActivity;
import com.lt.plugin.bdface.ui.FaceLivenessExpActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

public class BdFaceTest extends PluginTestBase {

    private final BdFace face = new BdFace();

    /**
     * The SDK manager is a singleton, so settings written by one plug-in call stay visible to
     * later assertions and to later calls in the same test.
     */
    private static FaceConfig config() {
        return FaceSDKManager.getInstance().getFaceConfig();
    }

    private static HashMap<String, ImageInfo> bestImages() {
        HashMap<String, ImageInfo> images = new HashMap<>();
        // A single image under the key best, whose string is what the answered list should carry.
        images.put("best", new ImageInfo("QUJD"));
        return images;
    }

    /** The face screen's result, handed back to the plug-in as the system does when it closes. */
    private Answer closed(ShadowActivity.IntentForResult started, Activity screen) throws Exception {
        // The screen must have finished itself after completion before its result code is handed
        // back. The data intent is null, so the images in the answer reach the plug-in by a path
        // other than the result intent.
        assertTrue(screen.isFinishing());
        shadowOf(context).receiveResult(started.intent, shadowOf(screen).getResultCode(), null);
        return answer();
    }

    @Test
    public void configInitialisesOnceAndShowsTheLicenceRefusal() throws Exception {
        // Two calls give one toast, because the SDK is initialised once and the second call does
        // not try again.
        face.config(new JSONObject(), context, callback);
        face.config(new JSONObject(), context, callback);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("人脸识别初始化失败: -1 face license refused", ShadowToast.getTextOfLatestToast());
        // Even with the licence refused, the liveness list holds six motions by default.
        assertEquals(6, config().getLivenessTypeList().size());
    }

    @Test
    public void detectOpensTheCameraAndAnswersTheBestImages() throws Exception {
        grant(CAMERA);
        face.detect(new JSONObject("{\"timeout\":20,\"sound\":true,\"bgColor\":\"#FF0000\"}"), context, callback);
        // timeout is given in seconds and stored in milliseconds, so 20 becomes 20000.
        assertEquals(20000L, config().getTimeDetectModule());
        assertTrue(config().isSound());
        // bgColor #FF0000 parses to opaque red, 0xFFFF0000, written to a static field of the round
        // view that every screen reads.
        assertEquals(0xFFFF0000, FaceDetectRoundView.COLOR_BG);

        ShadowActivity.IntentForResult started = shadowOf(context).getNextStartedActivityForResult();
        FaceDetectExpActivity screen = Robolectric.buildActivity(FaceDetectExpActivity.class, started.intent).setup().get();
        String appName = context.getString(AppResource.app_name);
        // The screen's text shows the app name between dashes, and its background image is hidden.
        assertEquals("- " + appName + " -", ((TextView) screen.findViewById(R.id.bg_txt)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.bg_img).getVisibility());
        // An OK completion with the best images leads to code 0 and a JSON array of their strings.
        screen.onDetectCompletion(FaceStatusNewEnum.OK, "ok", bestImages(), bestImages());
        assertEquals(new Answer(0, "[\"QUJD\"]", false), closed(started, screen));
    }

    @Test
    public void detectTimeoutAnswersAnEmptyList() throws Exception {
        grant(CAMERA);
        face.detect(new JSONObject("{\"timeout\":3,\"bgColor\":\"red-ish\"}"), context, callback);
        // A 3-second timeout yields 15000 ms, not 3000, and an unparseable bgColor leaves the
        // default colour in place.
        assertEquals(15000L, config().getTimeDetectModule());
        assertEquals(FaceDetectRoundView.COLOR_BG_DEFAULT, FaceDetectRoundView.COLOR_BG);

        ShadowActivity.IntentForResult started = shadowOf(context).getNextStartedActivityForResult();
        FaceDetectExpActivity screen = Robolectric.buildActivity(FaceDetectExpActivity.class, started.intent).setup().get();
        // A timeout completion carries no images, yet the answer is still code 0, now with an
        // empty array.
        screen.onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "timeout", null, null);
        assertEquals(new Answer(0, "[]", false), closed(started, screen));
    }

    @Test
    public void livenessSetsTheMotionsAndAnswersAsDetect() throws Exception {
        grant(CAMERA);
        face.liveness(new JSONObject("{\"motion\":[0,2],\"random\":true}"), context, callback);
        // motion indexes pick liveness types in the order given, so 0 gives Eye and 2 gives
        // HeadLeft.
        assertEquals(List.of(LivenessTypeEnum.Eye, LivenessTypeEnum.HeadLeft), config().getLivenessTypeList());
        assertTrue(config().isLivenessRandom());

        ShadowActivity.IntentForResult started = shadowOf(context).getNextStartedActivityForResult();
        // Liveness starts a different screen class from detect.
        assertEquals(FaceLivenessExpActivity.class.getName(), started.intent.getComponent().getClassName());
        FaceLivenessExpActivity screen = Robolectric.buildActivity(FaceLivenessExpActivity.class, started.intent).setup().get();
        screen.onLivenessCompletion(FaceStatusNewEnum.OK, "ok", bestImages(), bestImages(), 0);
        assertEquals(new Answer(0, "[\"QUJD\"]", false), closed(started, screen));

        face.liveness(new JSONObject("{\"motion\":[4]}"), context, callback);
        // Index 4 is not accepted, so the list falls back to all six motions instead of keeping
        // the previous two.
        assertEquals("an unknown motion keeps all six", 6, config().getLivenessTypeList().size());
    }

    @Test
    public void refusedCameraOnDetectOrLivenessAnswersNull() throws Exception {
        // Without camera permission the request goes to the system, and a refusal answers code 0
        // with null info rather than an error code.
        face.detect(new JSONObject(), context, callback);
        refuse();
        assertEquals(new Answer(0, null, false), answer());
        face.liveness(new JSONObject(), context, callback);
        refuse();
        assertEquals(new Answer(0, null, false), answer());
    }
}
