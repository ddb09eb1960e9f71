/*
 * Extends the liveness screen so that it closes itself and returns a result code. On a completed
 * OK status it passes the best-image map to BdFace.saveImages and returns RESULT_OK. On a timeout
 * it passes null and returns RESULT_CANCELED. The livenessSucceeded flag, set just before each
 * finish() call, decides the code that finish() reports.
 */
package com.lt.plugin.bdface.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.baidu.idl.face.platform.ui.R;
import com.lt.plugin.bdface.AppResource;
import com.lt.plugin.bdface.BdFace;

import java.util.HashMap;

public class FaceLivenessExpActivity extends FaceLivenessActivity {

    private boolean livenessSucceeded = false;

    @Override
    public void finish() {
        // Because the result is set inside finish(), every call to finish() reports a code, not
        // only the two in onLivenessCompletion.
        setResult(livenessSucceeded ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View bgImg = findViewById(R.id.bg_img);
        // The null and type checks keep this from crashing when the layout has no such view.
        if (bgImg != null) bgImg.setVisibility(View.GONE);
        View bgTxt = findViewById(R.id.bg_txt);
        if (bgTxt instanceof TextView) {
            // The app name is wrapped in dashes, so a name such as "Demo" shows as "- Demo -".
            String text = "- " + getString(AppResource.app_name) + " -";
            ((TextView) bgTxt).setText(text);
        }
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageMap,
                                     HashMap<String, ImageInfo> base64BestImageMap, int viewShowType) {
        super.onLivenessCompletion(status, message, base64ImageMap, base64BestImageMap, viewShowType);
        // The superclass handles the status first. Success also needs mIsCompletion, so an OK
        // status alone does not close the screen.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            BdFace.saveImages(base64BestImageMap);
            // The flag must be true before finish() runs, or finish() would set RESULT_CANCELED.
            livenessSucceeded = true;
            finish();
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // On a timeout, saveImages gets null instead of an image map before the screen closes.
            BdFace.saveImages(null);
            livenessSucceeded = false;
            finish();
        }
    }
}
