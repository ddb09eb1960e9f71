/*
 * Stand-in for Baidu's location SDK result: type, coordinates and coordinate type as the stand-in client read them.
 * Address fields and POIs stay empty (no geocoding server).
 */
package com.baidu.location;

import java.util.List;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    int locType;
    double latitude;
    double longitude;
    double altitude;
    String coorType;
    String locTypeDescription;

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getCoorType() {
        return coorType;
    }

    public String getAdCode() {
        return null;
    }

    public String getStreetNumber() {
        return null;
    }

    public String getStreet() {
        return null;
    }

    public String getDistrict() {
        return null;
    }

    public String getCity() {
        return null;
    }

    public String getCityCode() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCountry() {
        return null;
    }

    public String getCountryCode() {
        return null;
    }

    public String getLocationDescribe() {
        return null;
    }

    public String getLocationID() {
        return null;
    }

    public List<Poi> getPoiList() {
        return null;
    }
}
