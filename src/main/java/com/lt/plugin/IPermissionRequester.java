package com.lt.plugin;

import android.app.Activity;

public interface IPermissionRequester {
    boolean checkPermission(android.app.Activity act, String group, Callback<String> cb);

    void requestPermission(android.app.Activity act, String group, Callback<String> cb);
}
