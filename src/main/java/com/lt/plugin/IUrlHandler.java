/*
 * URL check with two overloads; the longer one also takes a title, a filter URL and a boolean
 * flag.
 */
package com.lt.plugin;

import android.content.Context;

public interface IUrlHandler {

    boolean canHandle(Context context, String url);

    boolean canHandle(Context context, String url, String finalTitle, String filterUrl, boolean flag);

}
