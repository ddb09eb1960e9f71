package com.lt.plugin;

public interface Callback<T> {

    void callback(T t);
}
