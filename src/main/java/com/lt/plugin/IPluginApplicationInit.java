/*
 * Plugin contract whose initApplication receives the Android Application; IBh builds on it.
 */
package com.lt.plugin;

import android.app.Application;

public interface IPluginApplicationInit extends IPluginBase {

    void initApplication(Application application);

}
