/* Stand-in for Baidu's face SDK init callback. */
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {

    void initSuccess();

    void initFailure(int errorCode, String msg);
}
