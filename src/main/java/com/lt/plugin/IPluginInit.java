/*
 * Plugin contract whose initPlugin receives a Context for setup.
 */
package com.lt.plugin;

import android.content.Context;

public interface IPluginInit extends IPluginBase {

    void initPlugin(Context context);

}
