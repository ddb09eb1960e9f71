/*
 * Album parameters plus a template sign string and a long classifier id.
 */
package com.lt.plugin.bdocr.custom;

@SuppressWarnings("unused")
public class CustomParams extends AlbumParams {
    public String templateSign;
    public long classifierId;
}
