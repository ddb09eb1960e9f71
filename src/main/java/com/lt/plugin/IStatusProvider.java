/*
 * Contract to register with a PluginContext and report an integer version code.
 */
package com.lt.plugin;

import android.content.Context;

public interface IStatusProvider {

    void register(PluginContext context);

    int getVersionCode(Context context);


}
