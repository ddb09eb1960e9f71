/* Stand-in for Baidu's face SDK camera frame view: only its background colour. */
package com.baidu.idl.face.platform.ui.widget;

public class FaceDetectRoundView {

    public static final int COLOR_BG_DEFAULT = 0xFFFFFFFF;

    public static int COLOR_BG = COLOR_BG_DEFAULT;
}
