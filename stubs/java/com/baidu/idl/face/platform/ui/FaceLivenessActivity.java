/*
 * Stand-in for Baidu's face SDK liveness screen, the camera device: the detect screen's layout, and it detects
 * nothing by itself. The SDK (or a test) delivers the result through onLivenessCompletion, which marks the
 * detection complete when the status is OK.
 */
package com.baidu.idl.face.platform.ui;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceLivenessActivity extends FaceDetectActivity {

    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageMap,
                                     HashMap<String, ImageInfo> base64BestImageMap, int viewShowType) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }
}
