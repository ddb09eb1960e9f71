/*
 * Stand-in for Baidu's OCR SDK, a cloud recognition service that no registry serves. initAccessToken() is the
 * SDK's licence check: the stand-in always refuses it, and it holds no licence. Each recognition reads the image
 * file set on its params and answers JSON computed from the request (which recognition, the image's size in
 * bytes and the parameters set); it recognises no text. A missing or empty image is an error.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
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
import com.google.gson.Gson;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class OCR {

    public static final int ERROR_LICENSE = 110;
    public static final int ERROR_IMAGE = 216201;

    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError(ERROR_LICENSE, "OCR license refused"));
    }

    public String getLicense() {
        return null;
    }

    public void recognizeGeneralBasic(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize("general_basic", params, new GeneralResult(), listener);
    }

    public void recognizeGeneral(GeneralParams params, OnResultListener<GeneralResult> listener) {
        recognize("general", params, new GeneralResult(), listener);
    }

    public void recognizeGeneralEnhanced(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize("general_enhanced", params, new GeneralResult(), listener);
    }

    public void recognizeAccurateBasic(GeneralParams params, OnResultListener<GeneralResult> listener) {
        recognize("accurate_basic", params, new GeneralResult(), listener);
    }

    public void recognizeAccurate(GeneralParams params, OnResultListener<GeneralResult> listener) {
        recognize("accurate", params, new GeneralResult(), listener);
    }

    public void recognizeWebimage(GeneralBasicParams params, OnResultListener<GeneralResult> listener) {
        recognize("webimage", params, new GeneralResult(), listener);
    }

    public void recognizeIDCard(IDCardParams params, OnResultListener<IDCardResult> listener) {
        recognize("idcard", params, new IDCardResult(), listener);
    }

    public void recognizeBankCard(BankCardParams params, OnResultListener<BankCardResult> listener) {
        recognize("bankcard", params, new BankCardResult(), listener);
    }

    public void recognizeVehicleLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize("vehicle_license", params, new OcrResponseResult(), listener);
    }

    public void recognizeDrivingLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize("driving_license", params, new OcrResponseResult(), listener);
    }

    public void recognizeLicensePlate(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize("license_plate", params, new OcrResponseResult(), listener);
    }

    public void recognizeBusinessLicense(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize("business_license", params, new OcrResponseResult(), listener);
    }

    public void recognizeReceipt(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize("receipt", params, new OcrResponseResult(), listener);
    }

    public void recognizeVatInvoice(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize("vat_invoice", params, new OcrResponseResult(), listener);
    }

    public void recognizePassport(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize("passport", params, new OcrResponseResult(), listener);
    }

    public void recognizeQrcode(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize("qrcode", params, new OcrResponseResult(), listener);
    }

    public void recognizeLottery(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize("lottery", params, new OcrResponseResult(), listener);
    }

    public void recognizeNumbers(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize("numbers", params, new OcrResponseResult(), listener);
    }

    public void recognizeBusinessCard(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize("business_card", params, new OcrResponseResult(), listener);
    }

    public void recognizeHandwriting(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize("handwriting", params, new OcrResponseResult(), listener);
    }

    public void recognizeCustom(OcrRequestParams params, OnResultListener<OcrResponseResult> listener) {
        recognize("custom", params, new OcrResponseResult(), listener);
    }

    private <T extends ResponseResult> void recognize(String recognition, OcrRequestParams params, T result,
                                                      OnResultListener<T> listener) {
        File image = params.getImageFile();
        if (image == null || !image.isFile() || image.length() == 0) {
            listener.onError(new OCRError(ERROR_IMAGE, "image file missing or empty: " + image));
            return;
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("recognition", recognition);
        json.put("image_size", image.length());
        json.put("params", params.getParams());
        result.setJsonRes(new Gson().toJson(json));
        listener.onResult(result);
    }
}
