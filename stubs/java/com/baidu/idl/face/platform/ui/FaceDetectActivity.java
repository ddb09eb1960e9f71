/*
 * Stand-in for Baidu's face SDK detect screen, the camera device: it shows a layout holding bg_img and bg_txt and
 * detects nothing by itself. The SDK (or a test) delivers a detection through onDetectCompletion, which marks the
 * detection complete when the status is OK.
 */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceDetectActivity extends Activity {

    protected boolean mIsCompletion = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd_face_detect);
    }

    public void onDetectCompletion(FaceStatusNewEnum status, String msg,
                                   HashMap<String, ImageInfo> base64ImageMap, HashMap<String, ImageInfo> bestImageMap) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }
}
