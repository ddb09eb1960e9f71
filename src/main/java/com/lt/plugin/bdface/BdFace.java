/*
 * Exposes face detection and liveness checks to a plugin host. config only initializes the face
 * SDK, while detect and liveness parse JSON parameters, initialize the SDK once, request camera
 * permission and, when it is granted, tune the shared FaceConfig and launch a detection or
 * liveness activity for result. The launched activity stores its captured images through the
 * static saveImages, and onActivityResult later forwards them to the callback saved at launch. The
 * pending context and callback live in instance fields, so a second launch before the first result
 * replaces them.
 */
package com.lt.plugin.bdface;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView;
import com.lt.plugin.IPluginBase;
import com.lt.plugin.JsonUtil;
import com.lt.plugin.PluginContext;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.ResultSender;
import com.lt.plugin.bdface.model.DetectParams;
import com.lt.plugin.bdface.model.LivenessParams;
import com.lt.plugin.bdface.ui.FaceDetectExpActivity;
import com.lt.plugin.bdface.ui.FaceLivenessExpActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Registers itself as the activity result listener only while a launched face activity is pending,
 * and onActivityResult removes that registration.
 */
public class BdFace implements IPluginBase, PluginContext.ActivityResultListener {

    /**
     * Default sequence of all six liveness motions, used for the initial config and whenever a
     * liveness request names no recognized motion; it is static and shared by every instance.
     */
    private static final List<LivenessTypeEnum> livenessTypes
            = new ArrayList<>(6);

    static {
        livenessTypes.add(LivenessTypeEnum.Eye);
        livenessTypes.add(LivenessTypeEnum.Mouth);
        livenessTypes.add(LivenessTypeEnum.HeadLeft);
        livenessTypes.add(LivenessTypeEnum.HeadRight);
        livenessTypes.add(LivenessTypeEnum.HeadUp);
        livenessTypes.add(LivenessTypeEnum.HeadDown);
    }

    /**
     * Guards initSdk so the SDK initialize call and the base FaceConfig are applied once per
     * instance.
     */
    private boolean configured = false;

    /**
     * Context that launched the pending activity; set in launchActivity and cleared in
     * onActivityResult.
     */
    private PluginContext pluginContext = null;

    private void initSdk(final PluginContext context) {
        if (configured) {
            return;
        }
        // The license id comes from a plugin string resource; the SDK reports failure only through
        // the callback, which shows a toast with the error code and message.
        String key = context.getString(AppResource.p_bdface_licenseid);
        FaceSDKManager.getInstance().initialize(
                context.getApplicationContext(),
                key,
                "idl-license.face-android",
                new IInitCallback() {
                    @Override
                    public void initSuccess() {
                    }

                    @Override
                    public void initFailure(int errorCode, String msg) {
                        JsonUtil.showToast(context, "人脸识别初始化失败: " + errorCode + " " + msg);
                    }
                }
        );
        // Base thresholds for blur, brightness, head pose, face size, non-face and occlusion;
        // detect and liveness later overwrite the timeout, sound, motion list and random flag on
        // this same config.
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();
        faceConfig.setLivenessTypeList(livenessTypes);
        faceConfig.setLivenessRandom(false);
        faceConfig.setBlurnessValue(.7F);
        faceConfig.setBrightnessValue(82);
        faceConfig.setHeadPitchValue(8);
        faceConfig.setHeadRollValue(8);
        faceConfig.setHeadYawValue(8);
        faceConfig.setMinFaceSize(200);
        faceConfig.setNotFaceValue(.6F);
        faceConfig.setOcclusionValue(.5F);
        FaceSDKManager.getInstance().setFaceConfig(faceConfig);
        // Set whichever callback runs, since initFailure does not reset it, so this instance never
        // retries initialization.
        configured = true;
    }

    /**
     * Only initializes the SDK; params are ignored and cb is never called.
     */
    public void config(JSONObject params, PluginContext context, ResultCallback cb) {
        initSdk(context);
    }

    public void detect(JSONObject params, final PluginContext context, final ResultCallback resultCallback) {
        final DetectParams detectParams =
                JsonUtil.fromJson(params.toString(), DetectParams.class);
        // A null parse result ends the call without invoking resultCallback.
        if (detectParams == null) return;
        initSdk(context);
        context.requestPermission(new PluginContext.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean isAllGranted) {
                if (isAllGranted) {
                    applyDetectConfig(detectParams);
                    launchActivity(context, resultCallback, detectParams);
                } else {
                    // A denied camera permission reports a null payload to the caller.
                    ResultSender.sendData(null, resultCallback);
                }
            }
        }, AppResource.plugin_bdface_camera, Manifest.permission.CAMERA);
    }

    public void liveness(JSONObject params, final PluginContext context, final ResultCallback resultCallback) {
        final LivenessParams livenessParams =
                JsonUtil.fromJson(params.toString(), LivenessParams.class);
        if (livenessParams == null) return;
        initSdk(context);
        context.requestPermission(new PluginContext.PermissionCallback() {
            @Override
            public void onPermissionResult(boolean isAllGranted) {
                if (isAllGranted) {
                    applyDetectConfig(livenessParams);
                    List<LivenessTypeEnum> typeList = null;
                    // Maps the motion codes in order: 0 eye, 1 mouth, 2 head left, 3 head right, 5
                    // head up, 6 head down; 4 and any other value are skipped. For motion [2, 4,
                    // 0] the list becomes HeadLeft, Eye.
                    if (livenessParams.motion != null && livenessParams.motion.length > 0) {
                        typeList = new ArrayList<>(6);
                        for (int motion : livenessParams.motion) {
                            switch (motion) {
                                case 0:
                                    typeList.add(LivenessTypeEnum.Eye);
                                    break;
                                case 1:
                                    typeList.add(LivenessTypeEnum.Mouth);
                                    break;
                                case 2:
                                    typeList.add(LivenessTypeEnum.HeadLeft);
                                    break;
                                case 3:
                                    typeList.add(LivenessTypeEnum.HeadRight);
                                    break;
                                case 5:
                                    typeList.add(LivenessTypeEnum.HeadUp);
                                    break;
                                case 6:
                                    typeList.add(LivenessTypeEnum.HeadDown);
                                    break;
                            }
                        }
                    }
                    // Falls back to the default six motions when motion is null, empty or holds
                    // only unrecognized codes such as [4, 9].
                    if (typeList == null || typeList.size() < 1) {
                        typeList = livenessTypes;
                    }
                    FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
                    config.setLivenessTypeList(typeList);
                    // A null random is treated as false.
                    config.setLivenessRandom(Boolean.TRUE.equals(livenessParams.random));
                    FaceSDKManager.getInstance().setFaceConfig(config);
                    launchActivity(context, resultCallback, livenessParams);
                } else {
                    ResultSender.sendData(null, resultCallback);
                }
            }
        }, AppResource.plugin_bdface_camera, Manifest.permission.CAMERA);
    }

    /**
     * Images handed from the face activity to onActivityResult; static so the activity can reach
     * it without a plugin instance, and created lazily on the first save.
     */
    private static List<String> base64Images = null;

    /**
     * Replaces any earlier images with the Base64 string of every ImageInfo in result; a null or
     * empty map leaves the list empty. The order follows HashMap value iteration, which is not
     * defined.
     */
    public static synchronized void saveImages(HashMap<String, ImageInfo> result) {
        if (base64Images == null) {
            base64Images = new ArrayList<>(6);
        }
        base64Images.clear();
        if (result != null && result.size() != 0) {
            for (ImageInfo info : result.values()) {
                base64Images.add(info.getBase64());
            }
        }
    }

    /**
     * Applies the settings shared by detect and liveness; LivenessParams passes through here as a
     * DetectParams.
     */
    private void applyDetectConfig(DetectParams params) {
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();
        int timeout = params.timeout;
        // The timeout is in seconds with a floor: 3 becomes 15 and gives 15000 ms, while 20 gives
        // 20000 ms.
        faceConfig.setTimeDetectModule((timeout < 5 ? 15 : timeout) * 1000L);
        faceConfig.setSound(params.sound);
        FaceSDKManager.getInstance().setFaceConfig(faceConfig);
        // COLOR_BG is a static field of the SDK view, so it is reset to the default on every call
        // whose bgColor is empty or fails to parse, keeping an earlier request's color from
        // carrying over.
        if (!TextUtils.isEmpty(params.bgColor)) {
            try {
                FaceDetectRoundView.COLOR_BG = Color.parseColor(params.bgColor);
            } catch (Exception e) {
                FaceDetectRoundView.COLOR_BG = FaceDetectRoundView.COLOR_BG_DEFAULT;
            }
        } else {
            FaceDetectRoundView.COLOR_BG = FaceDetectRoundView.COLOR_BG_DEFAULT;
        }
    }

    /**
     * Callback for the pending activity; cleared once the images are sent.
     */
    private ResultCallback callback = null;

    /**
     * Stores the context and callback for onActivityResult, then picks the liveness activity for
     * LivenessParams and the plain detection activity otherwise.
     */
    private void launchActivity(final PluginContext context, final ResultCallback resultCallback,
                                DetectParams params) {
        pluginContext = context;
        callback = resultCallback;
        context.setActivityResultListener(this);
        Intent intent = new Intent(context,
                params instanceof LivenessParams ? FaceLivenessExpActivity.class : FaceDetectExpActivity.class);
        // 8011 is the request code that onActivityResult filters on.
        context.startActivityForResult(intent, 8011);
    }

    @Override
    public synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other activities are ignored; resultCode is not consulted, so success and
        // cancel both send whatever saveImages last stored.
        if (requestCode != 8011) return;
        pluginContext.setActivityResultListener(null);
        pluginContext = null;
        ResultSender.sendImages(base64Images, callback);
        callback = null;
        // Clearing after sending means a later request that ends without calling saveImages finds
        // an empty list.
        if (base64Images != null) base64Images.clear();
    }

}
