/*
 * Plugin contract with two scan entry points: a callback-based scan configured by ScanConfig, and
 * scanBitmap returning a String directly.
 */
package com.lt.plugin;

import android.content.Context;
import android.graphics.Bitmap;

import com.lt.plugin.scan.ScanConfig;

public interface IScan extends IPluginBase {

    void scan(PluginContext context, ScanConfig scanConfig, Callback<String> callback, PermissionCallback<PluginContext, Callback<String>> grantCallback);

    String scanBitmap(Context context, Bitmap bitmap);

}
