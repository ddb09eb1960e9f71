/*
 * Plain public-field data holder implementing IPluginModel for position, width, timeout,
 * background colour and sound settings.
 */
package com.lt.plugin.bdface.model;

import com.lt.plugin.IPluginModel;

public class DetectParams implements IPluginModel {

    public int left;

    public int top;

    public int width;

    public int timeout;

    /** 背景色，16进制色值，如#FFFFFF */
    public String bgColor;

    public boolean sound;

}
