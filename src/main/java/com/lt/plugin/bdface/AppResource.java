package com.lt.plugin.bdface;

public class AppResource {

    public static final int app_name = R.string.app_name;

    public static final int p_bdface_licenseid = R.string.p_bdface_licenseid;

    public static final int plugin_bdface_camera = R.string.plugin_bdface_camera;
}
