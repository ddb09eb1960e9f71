/*
 * Plugin contract that attaches the plugin to a WebViewHost passed in.
 */
package com.lt.plugin;

import app.web.WebViewHost;

public interface IPluginWebView extends IPluginBase {

    void attachWebView(WebViewHost webViewHost);

}
