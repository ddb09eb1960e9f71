/*
 * Contract to check or request a permission group, answering through String callbacks.
 */
package com.lt.plugin;

import android.app.Activity;

public interface IPermissionRequester {
    boolean checkPermission(Activity act, String group, Callback<String> cb);

    void requestPermission(Activity act, String group, Callback<String> cb);
}
