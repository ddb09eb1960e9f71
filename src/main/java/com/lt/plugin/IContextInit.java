/*
 * Single-method contract for initializing an implementation with an Android Context, independent
 * of IPluginBase.
 */
package com.lt.plugin;

import android.content.Context;

public interface IContextInit {
    void init(Context context);
}
