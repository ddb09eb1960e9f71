package com.lt.plugin;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;

/**
 * 把插件的结果交给 ResultCallback
 */
public class ResultSender {

    /**
     * @param watch 回调是否保留，之后还会有结果（如持续定位）
     */
    public static void sendResult(int code, String info, ResultCallback cb, boolean watch) {
        cb.onResult(code, info, watch);
    }

    public static void send(String json, ResultCallback cb) {
        sendResult(0, json, cb, false);
    }

    public static void send(int code, String info, ResultCallback cb) {
        sendResult(code, info, cb, false);
    }

    public static void sendSuccess(String info, ResultCallback cb) {
        send(0, info, cb);
    }

    public static void sendData(PluginData data, ResultCallback cb) {
        send(data == null ? null : JsonUtil.toJson(data), cb);
    }

    public static void sendImages(List<String> base64Images, ResultCallback cb) {
        send(JsonUtil.toJson(base64Images), cb);
    }

    /**
     * @return 手机的定位服务是否打开
     */
    public static boolean checkLocationService(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isLocationEnabled();
    }
}
