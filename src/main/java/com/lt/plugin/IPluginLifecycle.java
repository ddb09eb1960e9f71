/*
 * Mirrors Android component lifecycle callbacks plus configuration changes, and getView supplies
 * the implementation's View.
 */
package com.lt.plugin;

import android.content.res.Configuration;
import android.view.View;

public interface IPluginLifecycle {

    void onResume();

    void onPause();

    void onStart();

    void onStop();

    void onDestroy();

    View getView();

    void onConfigurationChanged(Configuration newConfig);
}
