/*
 * Stand-in for Baidu's OCR camera UI, the camera device: it shows a layout holding the album button and takes no
 * picture. The picture file named by the "outputFilePath" extra is the recognition's input.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.ocr.ui.R;

public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd_ocr_camera);
    }
}
