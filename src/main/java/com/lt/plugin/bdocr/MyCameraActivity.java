/*
 * Extends the library camera screen so the caller can hide the album button through an intent
 * extra.
 */
package com.lt.plugin.bdocr;

import android.os.Bundle;
import android.view.View;

import com.baidu.ocr.ui.camera.CameraActivity;

public class MyCameraActivity extends CameraActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra defaults to false, so the button stays visible unless the caller sets it.
        if (getIntent().getBooleanExtra("k_hide_album_button", false)) {
            findViewById(R.id.album_button).setVisibility(View.GONE);
        }
    }
}
