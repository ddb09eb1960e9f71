package com.lt.plugin;

public interface PermissionCallback<T, U> {

    void onResult(T t, U u);
}
