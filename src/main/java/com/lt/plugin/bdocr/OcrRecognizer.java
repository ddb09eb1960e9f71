/*
 * Runs Baidu OCR recognition on one stored image file and hands every outcome to a single
 * OcrCallback. Each recognize method builds a request object that points at the image, picks the
 * matching OCR.getInstance(context) call and supplies a listener. There are three listener paths:
 * this class itself for OcrResponseResult calls, generalListener for GeneralResult calls, and
 * inline listeners for ID cards and bank cards. All three forward to the same callback, so the
 * caller must write the picture to the PicFile location before calling any recognize method.
 */
package com.lt.plugin.bdocr;

import android.content.Context;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.ResponseResult;

import java.io.File;

public class OcrRecognizer implements OnResultListener<OcrResponseResult> {

    /**
     * Used only to obtain the OCR singleton; the same context also located the image file in the
     * constructor.
     */
    private final Context context;
    /**
     * May be null, in which case every result and error is silently dropped by the null checks
     * below.
     */
    private final OcrCallback callback;
    /**
     * Resolved once at construction; each call opens a new File on this same path, so whatever
     * image sits there at call time is what is sent.
     */
    private final String imagePath;

    /**
     * Package-private, so instances come from inside the plugin package; the image path is fixed
     * here and not refreshed later.
     */
    OcrRecognizer(Context context, OcrCallback callback) {
        this.context = context;
        this.callback = callback;
        this.imagePath= PicFile.getPicFile(context).getAbsolutePath();
    }

    /**
     * A new adapter per call for the general-text family (accurate, accurate basic, general,
     * general basic, enhanced, web image), whose SDK methods report GeneralResult and so cannot
     * take this as their listener.
     */
    private OnResultListener<GeneralResult> generalListener() {
        return new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                if(callback!=null){
                    callback.onResult(result);
                }
            }

            @Override
            public void onError(OCRError error) {
                if(callback!=null){
                    callback.onError(error);
                }
            }
        };
    }

    /**
     * Error path for every call that passes this as its listener, that is, all the
     * OcrRequestParams-based methods.
     */
    @Override
    public void onError(OCRError error) {
        if (callback != null) callback.onError(error);
    }

    /**
     * Result path for those same calls; the OcrResponseResult is forwarded unchanged for the
     * caller to interpret.
     */
    @Override
    public void onResult(OcrResponseResult result) {
        if (callback != null) callback.onResult(result);
    }

    /**
     * idCardSide goes to the SDK unchecked; ID card results arrive as IDCardResult, hence the
     * dedicated inline listener.
     */
    void recognizeIdCard(final String idCardSide) {
        // 身份证识别
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(imagePath));
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        // 设置图像参数压缩质量
        param.setImageQuality(20);

        OCR.getInstance(context).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                if (callback != null) callback.onResult(result);
            }

            @Override
            public void onError(OCRError error) {
                if (callback != null) callback.onError(error);
            }
        });
    }

    /**
     * Sets direction detection, vertex locations and "small" granularity; recognizeAccurateBasic
     * and recognizeGeneral use the same three settings and differ only in which SDK method they
     * call.
     */
    void recognizeAccurate() {
        GeneralParams param = new GeneralParams();
        param.setDetectDirection(true);
        param.setVertexesLocation(true);
        param.setRecognizeGranularity("small");
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeAccurate(param, generalListener());
    }

    void recognizeAccurateBasic() {
        GeneralParams param = new GeneralParams();
        param.setDetectDirection(true);
        param.setVertexesLocation(true);
        param.setRecognizeGranularity("small");
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeAccurateBasic(param, generalListener());
    }

    /**
     * Uses no options beyond the image; BankCardResult needs its own inline listener for the same
     * reason as the ID card call.
     */
    void recognizeBankCard() {
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                if (callback != null) callback.onResult(result);
            }

            @Override
            public void onError(OCRError error) {
                if (callback != null) callback.onError(error);
            }
        });
    }

    /**
     * Passes this as the listener, so the result comes back through onResult(OcrResponseResult)
     * above.
     */
    void recognizeBusinessCard() {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeBusinessCard(param, this);
    }

    void recognizeBusinessLicense() {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeBusinessLicense(param, this);
    }

    /**
     * Template sign and classifier id are added as raw request parameters under those exact keys
     * with no validation; a null templateSign is passed along as is.
     */
    void recognizeCustom(String templateSign, long classifierId) {
        OcrRequestParams param = new OcrRequestParams();
        param.putParam("templateSign", templateSign);
        param.putParam("classifierId", classifierId);
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeCustom(param, this);
    }

    void recognizeDrivingLicense() {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeDrivingLicense(param, this);
    }

    void recognizeGeneral() {
        GeneralParams param = new GeneralParams();
        param.setDetectDirection(true);
        param.setVertexesLocation(true);
        param.setRecognizeGranularity("small");
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeGeneral(param, generalListener());
    }

    /**
     * GeneralBasicParams carries only direction detection here, with no vertex or granularity
     * options, unlike the GeneralParams methods.
     */
    void recognizeGeneralBasic() {
        GeneralBasicParams param = new GeneralBasicParams();
        param.setDetectDirection(true);
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeGeneralBasic(param, generalListener());
    }

    void recognizeGeneralEnhanced() {
        GeneralBasicParams param = new GeneralBasicParams();
        param.setDetectDirection(true);
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeGeneralEnhanced(param, generalListener());
    }

    void recognizeHandwriting() {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeHandwriting(param, this);
    }

    void recognizeLicensePlate() {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeLicensePlate(param, this);
    }

    void recognizeLottery() {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeLottery(param, this);
    }

    void recognizeNumbers() {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeNumbers(param, this);
    }

    void recognizePassport() {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizePassport(param, this);
    }

    void recognizeQrcode() {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeQrcode(param, this);
    }

    /**
     * Direction detection is requested as the raw string parameter "detect_direction"="true"
     * rather than through a typed setter as in the general methods.
     */
    void recognizeReceipt() {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imagePath));
        param.putParam("detect_direction", "true");
        OCR.getInstance(context).recognizeReceipt(param, this);
    }

    void recognizeVatInvoice() {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeVatInvoice(param, this);
    }

    void recognizeVehicleLicense() {
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeVehicleLicense(param, this);
    }

    /**
     * Same option set as general basic and enhanced, reported through the shared general listener.
     */
    void recognizeWebimage() {
        GeneralBasicParams param = new GeneralBasicParams();
        param.setDetectDirection(true);
        param.setImageFile(new File(imagePath));
        OCR.getInstance(context).recognizeWebimage(param, generalListener());
    }

    /**
     * Single sink for every recognizer; IDCardResult, BankCardResult, GeneralResult and
     * OcrResponseResult all arrive as ResponseResult, so the receiver must check the concrete type
     * to read type-specific fields.
     */
    interface OcrCallback {
        void onResult(ResponseResult responseResult);

        void onError(OCRError error);
    }
}
