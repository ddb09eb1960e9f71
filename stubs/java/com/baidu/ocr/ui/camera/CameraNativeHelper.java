/*
 * Stand-in for Baidu's OCR camera native quality control. init() is a licence check: the stand-in always reports
 * the licence error code to its callback.
 */
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

    public static final int ERROR_LICENSE = 1;

    public interface InitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String license, InitCallback callback) {
        callback.onError(ERROR_LICENSE, null);
    }
}
