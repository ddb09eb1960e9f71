/*
 * Plugin contract to start recording, delivering a File through a callback.
 */
package com.lt.plugin;

import android.app.Activity;

import java.io.File;

public interface IAudioRecorder extends IPluginBase {

    void startRecording(Activity activity, Callback<File> callback);
}
