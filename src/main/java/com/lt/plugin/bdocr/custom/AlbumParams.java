/*
 * Parameter model holding a single boolean flag, hideAlbum, which CustomParams inherits.
 */
package com.lt.plugin.bdocr.custom;

import com.lt.plugin.IPluginModel;

@SuppressWarnings("unused")
public class AlbumParams implements IPluginModel{

    public boolean hideAlbum;
}
