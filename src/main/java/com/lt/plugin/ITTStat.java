/*
 * Plugin contract with a single reportStat method that takes an Android Context.
 */
package com.lt.plugin;

import android.content.Context;

public interface ITTStat extends IPluginBase {
    void reportStat(Context context);
}
