/*
 * Plugin contract offering an installed check, an app id, and share overloads for text, web page,
 * image, music or video payloads, plus one taking no payload; every share overload reports through
 * a PermissionCallback<Integer, String>.
 */
package com.lt.plugin;

import android.content.Context;

import com.lt.plugin.wx.WxImage;
import com.lt.plugin.wx.WxText;
import com.lt.plugin.wx.WxWebPage;
import com.lt.plugin.wx.WxMusic;
import com.lt.plugin.wx.WxVideo;

public interface IWx extends IPluginBase {

    boolean isInstalled(Context context);

    String getAppId();

    /**
     * These overloads differ only in payload type, so Java chooses one by the argument's static
     * type at compile time.
     */
    void share(WxText text, Context context, PermissionCallback<Integer, String> callback);

    void share(WxWebPage page, Context context, PermissionCallback<Integer, String> callback);

    void share(WxImage image, Context context, PermissionCallback<Integer, String> callback);

    void share(WxMusic music, Context context, PermissionCallback<Integer, String> callback);

    void share(WxVideo video, Context context, PermissionCallback<Integer, String> callback);

    void share(Context context, PermissionCallback<Integer, String> callback);


}
