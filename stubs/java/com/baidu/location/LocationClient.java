/*
 * Stand-in for Baidu's location SDK (LocationClient), which no registry serves. The device part only: each report
 * reads the platform LocationManager's last fix (GPS, then network) into a BDLocation, once, or every scan span
 * until stop(). With no fix it reports type 62 and a diagnostic message. No geocoding server: no address, no POIs.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private BDAbstractLocationListener listener;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        this.listener = listener;
    }

    public void start() {
        started = true;
        handler.post(this::report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    private void report() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        BDLocation location = new BDLocation();
        Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        location.locType = BDLocation.TypeGpsLocation;
        location.locTypeDescription = "GPS 定位结果";
        if (fix == null) {
            fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            location.locType = BDLocation.TypeNetWorkLocation;
            location.locTypeDescription = "网络定位结果";
        }
        if (fix == null) {
            location.locType = BDLocation.TypeCriteriaException;
            location.locTypeDescription = "定位失败，请打开 GPS 或网络后重试";
            listener.onLocDiagnosticMessage(location.locType, 1, location.locTypeDescription);
        } else {
            location.latitude = fix.getLatitude();
            location.longitude = fix.getLongitude();
            location.altitude = fix.getAltitude();
            location.coorType = "wgs84";
        }
        listener.onReceiveLocation(location);
        if (started && option.scanSpan >= 1000) {
            handler.postDelayed(this::report, option.scanSpan);
        }
    }
}
