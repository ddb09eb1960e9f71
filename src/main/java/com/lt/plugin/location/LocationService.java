package com.lt.plugin.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lt.plugin.Callback;
import com.lt.plugin.location.model.LocationOptions;

/**
 * 百度定位：一次只有一个定位，watch 时每个间隔回调一次，直到 stop
 */
public class LocationService {

    private static final int WATCH_INTERVAL = 1000;

    private static LocationService instance;

    private LocationClient client;

    public static synchronized LocationService getInstance() {
        if (instance == null) {
            instance = new LocationService();
        }
        return instance;
    }

    public synchronized void locate(final LocationOptions options, Context context, final Callback<LocationResult> callback) {
        stop();
        final LocationClient locationClient;
        try {
            locationClient = new LocationClient(context.getApplicationContext());
            LocationClientOption option = new LocationClientOption();
            option.setScanSpan(options.watch ? WATCH_INTERVAL : 0);
            locationClient.setLocOption(option);
        } catch (Exception e) {
            LocationResult result = new LocationResult();
            result.errorMessage = "定位启动失败: " + e.getMessage();
            callback.callback(result);
            return;
        }
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            private int code;
            private int type;
            private String description;

            @Override
            public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
                code = locType;
                type = diagnosticType;
                description = diagnosticMessage;
            }

            @Override
            public void onReceiveLocation(BDLocation location) {
                if (!options.watch) locationClient.stop();
                LocationResult result = new LocationResult();
                result.code = code;
                result.type = type;
                result.description = description;
                if (location == null) {
                    result.errorMessage = "没有定位结果";
                } else {
                    int locType = location.getLocType();
                    result.success = locType == BDLocation.TypeGpsLocation
                            || locType == BDLocation.TypeNetWorkLocation
                            || locType == BDLocation.TypeOffLineLocation;
                    result.location = location;
                }
                callback.callback(result);
            }
        });
        client = locationClient;
        locationClient.start();
    }

    public synchronized void stop() {
        if (client != null) {
            client.stop();
            client = null;
        }
    }

    public static class LocationResult {
        public boolean success;
        /** 最近一次诊断：定位类型、诊断类型、诊断信息 */
        public int code;
        public int type;
        public String description;
        /** 定位无法启动或没有定位结果时的错误 */
        public String errorMessage;
        public BDLocation location;
    }
}
