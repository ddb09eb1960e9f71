/*
 * Drives camera-based text recognition for the plugin host. Each public entry point fixes a
 * numeric request code and calls initAndRecognize, which gets the SDK access token once, asks for
 * camera permission, then launches MyCameraActivity to take a picture. When that activity returns
 * OK, its request code selects the recognizer call in recognize. The recognizer's result and a
 * resized, Base64-encoded copy of the picture are packed into RecognitionModel JSON on a
 * background thread and posted to the main thread. A failure at any step goes through sendError
 * instead. The token state and the native-helper flag are instance fields shared by every call.
 */
package com.lt.plugin.bdocr;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.ResponseResult;
import com.baidu.ocr.sdk.utils.ImageUtil;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.google.gson.JsonObject;
import com.lt.plugin.OcrPlugin;
import com.lt.plugin.JsonUtil;
import com.lt.plugin.PluginContext;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.ResultSender;
import com.lt.plugin.bdocr.custom.AlbumParams;
import com.lt.plugin.bdocr.custom.CustomParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BdOcr implements OcrPlugin {
    /**
     * Token state: -1 until initAccessToken reports, 1 after it succeeds, 0 after it fails with
     * the cause kept in tokenError. Once it is 0 or 1, later calls never start initialization
     * again.
     */
    private int tokenStatus = -1;
    /**
     * Kept from a failed token request so later calls can report it at once without contacting the
     * service.
     */
    private OCRError tokenError = null;
    /**
     * Lets initCameraHelper call CameraNativeHelper.init at most once per instance.
     */
    private boolean nativeInited = false;

    // Runs the recognition that matches the request code on the captured picture
    private void recognize(final int type, final JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        // The dialog stays up until the outcome is known: onError dismisses it directly, while
        // onResult passes it through handleResult into ResultTask along with the callback.
        final Dialog dialog = JsonUtil.showProgressDialog(plugin, plugin.getString(R.string.plugin_bdocr_recognition));
        OcrRecognizer recognizer = new OcrRecognizer(plugin, new OcrRecognizer.OcrCallback() {
            @Override
            public void onResult(ResponseResult result) {
                Log.d("YM-OCR", "onResult");
                handleResult(plugin, result, callback, dialog);
            }

            @Override
            public void onError(OCRError error) {
                Log.d("YM-OCR", "onError");
                dialog.dismiss();
                sendError(error, "onError", callback);
            }
        });
        // type is the activity request code, which equals the code given to
        // startActivityForResult. For example, idCardFrontAuto (9908) lands on
        // recognizeIdCard("front") just as idCardFront (9907) does, so the auto and manual ID card
        // codes differ only in camera setup.
        switch (type) {
            case 9901:
                recognizer.recognizeGeneralBasic();
                break;
            case 9902:
                recognizer.recognizeGeneral();
                break;
            case 9903:
                recognizer.recognizeGeneralEnhanced();
                break;
            case 9904:
                recognizer.recognizeAccurateBasic();
                break;
            case 9905:
                recognizer.recognizeAccurate();
                break;
            case 9906:
                recognizer.recognizeWebimage();
                break;
            case 9907:
            case 9908:
                recognizer.recognizeIdCard("front");
                break;
            case 9909:
            case 9910:
                recognizer.recognizeIdCard("back");
                break;
            case 9911:
                recognizer.recognizeBankCard();
                break;
            case 9912:
                recognizer.recognizeVehicleLicense();
                break;
            case 9913:
                recognizer.recognizeDrivingLicense();
                break;
            case 9914:
                recognizer.recognizeLicensePlate();
                break;
            case 9915:
                recognizer.recognizeBusinessLicense();
                break;
            case 9916:
                recognizer.recognizeReceipt();
                break;
            case 9917:
                recognizer.recognizeVatInvoice();
                break;
            case 9918:
                recognizer.recognizePassport();
                break;
            case 9919:
                recognizer.recognizeQrcode();
                break;
            case 9920:
                recognizer.recognizeLottery();
                break;
            case 9921:
                recognizer.recognizeNumbers();
                break;
            case 9922:
                recognizer.recognizeBusinessCard();
                break;
            case 9923:
                recognizer.recognizeHandwriting();
                break;
            case 9924:
                // For 9924 the request parameters are parsed into CustomParams; with no param the
                // call still goes ahead with an empty template sign and classifier id 0.
                CustomParams customParams = param == null ? null : JsonUtil.fromJson(param.toString(), CustomParams.class);
                recognizer.recognizeCustom(customParams != null ? customParams.templateSign : "", customParams != null ? customParams.classifierId : 0L);
                break;
            default:
                // Every code from 9901 to 9924 has a case, so this branch only closes the dialog
                // and sends nothing to the callback.
                dialog.dismiss();
                break;
        }

    }


    /**
     * Shared path of every public method. On the first call the token request starts and the
     * camera flow continues from its callback. After a success, calls go straight to the
     * permission check; after a failure, they get the stored error at once.
     */
    private void initAndRecognize(final int type, final JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        if (tokenStatus == 1) { // 初始化过
            checkCameraPermission(type, param, plugin, callback);
        } else if (tokenStatus == 0) {//已经报错了
            sendError(tokenError, plugin.getString(R.string.plugin_bdocr_token_failed), callback);
        } else {//初始化中
            Dialog dialog = JsonUtil.showProgressDialog(plugin, plugin.getString(R.string.plugin_bdocr_init));
            // initAccessToken is asynchronous and tokenStatus changes only in these callbacks, so
            // a call made while the request is pending still sees -1 and starts another request.
            OCR.getInstance(plugin).initAccessToken(new OnResultListener<AccessToken>() {
                @Override
                public void onResult(AccessToken accessToken) {
                    dialog.dismiss();
                    tokenStatus = 1;
                    checkCameraPermission(type, param, plugin, callback);
                }

                @Override
                public void onError(OCRError ocrError) {
                    dialog.dismiss();
                    tokenStatus = 0;
                    tokenError = ocrError;
                    sendError(ocrError, plugin.getString(R.string.plugin_bdocr_token_failed), callback);
                }
            }, plugin.getApplicationContext());
        }
    }

    /**
     * The camera activity is launched only once CAMERA is granted; a denial sends an error without
     * an OCRError, so code 0 and the no-permission text.
     */
    private void checkCameraPermission(final int type, final JSONObject param, final PluginContext plugin, final ResultCallback resultCallback) {
        plugin.requestPermissions((allGranted) -> {
            if (allGranted) {
                startCameraActivity(type, param, plugin, resultCallback);
            } else {
                sendError(null, plugin.getString(R.string.plugin_bdocr_no_perm), resultCallback);
            }
        }, R.string.plugin_bdocr_no_perm, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * Each public method only picks a request code. For example, accurate uses 9905, which
     * recognize maps to recognizeAccurate and startCameraActivity maps to the "general" content
     * type.
     */
    public void accurate(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9905, param, plugin, callback);
    }

    public void accurateBasic(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9904, param, plugin, callback);
    }

    public void bankCard(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9911, param, plugin, callback);
    }

    public void businessCard(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9922, param, plugin, callback);
    }

    public void businessLicense(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9915, param, plugin, callback);
    }

    public void custom(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9924, param, plugin, callback);
    }

    public void drivingLicense(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9913, param, plugin, callback);
    }

    public void general(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9902, param, plugin, callback);
    }

    public void generalBasic(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9901, param, plugin, callback);
    }

    public void generalEnhanced(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9903, param, plugin, callback);
    }

    public void handWriting(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9923, param, plugin, callback);
    }

    public void idCardBack(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9909, param, plugin, callback);
    }

    public void idCardBackAuto(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9910, param, plugin, callback);
    }

    public void idCardFront(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9907, param, plugin, callback);
    }

    /**
     * Same recognition as idCardFront; 9908 only adds the native quality-control flags when the
     * camera is started.
     */
    public void idCardFrontAuto(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9908, param, plugin, callback);
    }

    public void licensePlate(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9914, param, plugin, callback);
    }

    public void lottery(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9920, param, plugin, callback);
    }

    public void numbers(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9921, param, plugin, callback);
    }

    public void passport(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9918, param, plugin, callback);
    }

    public void qrcode(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9919, param, plugin, callback);
    }

    public void receipt(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9916, param, plugin, callback);
    }

    public void vatInvoice(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9917, param, plugin, callback);
    }

    public void vehicleLicense(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9912, param, plugin, callback);
    }

    public void webImage(JSONObject param, final PluginContext plugin, final ResultCallback callback) {
        initAndRecognize(9906, param, plugin, callback);
    }

    private void startCameraActivity(final int type, final JSONObject param, final PluginContext plugin, final ResultCallback resultCallback) {
        //注册监听
        plugin.setActivityResultListener(new PluginContext.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                plugin.setActivityResultListener(null);
                if (resultCode != Activity.RESULT_OK) {
                    sendError(null, plugin.getString(R.string.plugin_bdocr_canceled), resultCallback);
                } else {
                    // requestCode is the type passed to startActivityForResult below, so it
                    // selects the same recognizer as the entry point that started the flow.
                    recognize(requestCode, param, plugin, resultCallback);
                }
            }
        });
        // The same request parameters are parsed a second time, here as AlbumParams, to configure
        // the camera screen.
        AlbumParams albumParams = JsonUtil.fromJson(param.toString(), AlbumParams.class);
        Intent intent = createCameraIntent(plugin, albumParams);
        // contentType tells the camera screen which capture mode to use. Only the ID card,
        // passport and bank card codes get a specific value; every other code uses "general".
        switch (type) {
            case 9907:
            case 9908:
                intent.putExtra("contentType", "IDCardFront");
                break;
            case 9909:
            case 9910:
                intent.putExtra("contentType", "IDCardBack");
                break;
            case 9918:
                intent.putExtra("contentType", "passport");
                break;
            case 9911:
                intent.putExtra("contentType", "bankCard");
                break;
            default:
                intent.putExtra("contentType", "general");
                break;
        }
        // Automatic ID card capture uses the native quality control
        if (type == 9908 || type == 9910) {
            initCameraHelper(plugin);
            intent.putExtra("nativeEnable", true);
            intent.putExtra("nativeEnableManual", true);
        }
        // The type doubles as the request code, which is how the listener above learns which
        // recognition to run.
        plugin.startActivityForResult(intent, type);
    }

    /**
     * The helper is initialized with the SDK license. Its error callback only logs, so a failure
     * there does not stop the camera from launching with the native flags set.
     */
    private void initCameraHelper(Context context) {
        if (nativeInited) return;
        CameraNativeHelper.init(context, OCR.getInstance(context).getLicense(),
                (errorCode, e) -> {
                    Log.d("YM OCR", "CameraNativeHelper errorCode: " + errorCode);
                    if (e != null) {
                        e.printStackTrace();
                    }
                });
        nativeInited = true;
    }

    private Intent createCameraIntent(Context context, AlbumParams albumParams) {
        Intent intent = new Intent(context, MyCameraActivity.class);
        // The camera writes its picture to PicFile's path, which is the same file ResultTask later
        // reads and resizes, so both must use PicFile.getPicFile.
        intent.putExtra("outputFilePath", PicFile.getPicFile(context).getAbsolutePath());
        // Only hideAlbum is read; a missing AlbumParams leaves the album button shown.
        intent.putExtra("k_hide_album_button", albumParams != null && albumParams.hideAlbum);
        return intent;
    }

    private void handleResult(Context context, ResponseResult result, ResultCallback callback, Dialog dialog) {
        new ResultTask(context, result, callback, dialog).processAsync();
    }

    /**
     * Errors use the same RecognitionModel shape as results, with data and image null. With an
     * OCRError, code and log_id come from it and the message is its text, a space, then the local
     * message. Without one, code and log_id are 0 and the message is the local text alone.
     */
    private void sendError(OCRError error, String message, ResultCallback callback) {
        RecognitionModel model = new RecognitionModel();
        model.error = new RecognitionModel.ErrorInfo();
        model.error.code = error == null ? 0 : error.getErrorCode();
        model.error.message = error == null ? message : error.getMessage() + " " + message;
        model.error.log_id = error == null ? 0 : error.getLogId();
        model.data = null;
        model.image = null;
        ResultSender.send(JsonUtil.toJson(model), callback);
    }

    /**
     * Builds the result JSON off the main thread and delivers it through a ResultRunnable posted
     * to the main looper, which receives this task and so its callback and dialog.
     */
    static class ResultTask {
        private final Context context;
        private final ResponseResult result;
        final ResultCallback callback;
        final Dialog dialog;

        /**
         * Bound explicitly to the main looper, so the posted runnable runs on the UI thread no
         * matter which thread created the task.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        public ResultTask(Context context, ResponseResult result, ResultCallback callback, Dialog dialog) {
            this.context = context;
            this.result = result;
            this.callback = callback;
            this.dialog = dialog;
        }

        private void processAsync() {
            // A new single-thread executor per result keeps resizing, file reading and Base64
            // encoding off the UI thread.
            Executors.newSingleThreadExecutor().execute(() -> {
                handler.post(new ResultRunnable(this, buildResultJson()));
            });
        }

        private String buildResultJson() {
            RecognitionModel model = new RecognitionModel();

            model.error = null;
            FileInputStream fileInputStream = null;
            try {
                // A null result or an empty JSON string leaves data null rather than failing.
                String resultStr = result != null ? result.getJsonRes() : null;
                Log.d("YM-OCR", "result:" + resultStr);
                if (!TextUtils.isEmpty(resultStr)) {
                    model.data = JsonUtil.fromJson(resultStr, JsonObject.class);
                } else {
                    model.data = null;
                }


                // A leftover resized copy from an earlier call is deleted first, so the existence
                // and size check below reflects only this resize.
                File outFile = new File(context.getCacheDir(), "tmp-x-pic.jpg");
                if (outFile.exists()) {
                    //noinspection ResultOfMethodCallIgnored
                    outFile.delete();
                }
                File file = PicFile.getPicFile(context);
                // 800 and 800 are the size limits handed to ImageUtil.resize. If no output file
                // appears, image stays null and no error is set.
                ImageUtil.resize(file.getAbsolutePath(), outFile.getAbsolutePath(), 800, 800);
                if (outFile.exists() && outFile.length() > 0) {
                    fileInputStream = new FileInputStream(outFile);
                    // The whole file is read into one array sized by its length and encoded
                    // without line breaks (NO_WRAP).
                    byte[] buffer = new byte[(int) outFile.length()];
                    //noinspection ResultOfMethodCallIgnored
                    fileInputStream.read(buffer);
                    fileInputStream.close();
                    model.image = Base64.encodeToString(buffer, Base64.NO_WRAP);
                } else {
                    model.image = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An exception sets an error holding only its message. Data parsed before the
                // failure is kept, so the JSON can carry both data and an error.
                model.error = new RecognitionModel.ErrorInfo();
                model.error.message = e.getMessage();
            } finally {
                // Closes the stream when the read threw before the explicit close. On the normal
                // path it was already closed, and closing a FileInputStream again has no effect.
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // error is null here unless an exception was caught above.
            return JsonUtil.toJson(model);
        }

    }
}
