/*
 * Two outcome hooks, each given the PluginContext and a ResultCallback, one for failure and one
 * for success.
 */
package com.lt.plugin;

public interface IResultDispatcher {

    void onFailure(PluginContext ctx, ResultCallback callback);

    void onSuccess(PluginContext ctx, ResultCallback callback);
}
