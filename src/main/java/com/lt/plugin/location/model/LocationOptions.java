package com.lt.plugin.location.model;

import com.lt.plugin.IPluginModel;

public class LocationOptions implements IPluginModel {

    /** 持续定位，直到 stop */
    public boolean watch;
}
