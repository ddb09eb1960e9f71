package com.lt.plugin;

import android.content.Context;

public interface IStatusProvider {

    void register(PluginContext provider);

    int getVersionCode(Context provider);


}
