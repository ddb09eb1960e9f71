/* Stand-in for Baidu's face SDK detection status: only the two the plug-in tells apart. */
package com.baidu.idl.face.platform;

public enum FaceStatusNewEnum {
    OK, DetectRemindCodeTimeout
}
