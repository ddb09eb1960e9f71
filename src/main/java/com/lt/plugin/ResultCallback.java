/*
 * Abstract base with an empty default onResult, so subclasses override only if needed, plus a
 * public Callback<String> field.
 */
package com.lt.plugin;

public abstract class ResultCallback {

    public Callback<String> callback;

    public void onResult(int code, String info, boolean isAppForeground) {

    }

}
