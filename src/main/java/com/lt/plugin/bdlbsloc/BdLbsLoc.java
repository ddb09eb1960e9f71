/*
 * Serves location requests from a plugin host: getCurrentPosition checks that location services
 * are on, asks for coarse and fine location permission, then starts LocationService, whose results
 * are turned into JSON and sent to the callback. Every reply goes through ResultSender.sendResult
 * with the request's watch flag, and failures send success false, with a message when one is
 * known. stop halts the shared LocationService singleton.
 */
package com.lt.plugin.bdlbsloc;

import android.Manifest;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.lt.plugin.IPluginBase;
import com.lt.plugin.JsonUtil;
import com.lt.plugin.PluginContext;
import com.lt.plugin.ResultCallback;
import com.lt.plugin.ResultSender;
import com.lt.plugin.location.LocationService;
import com.lt.plugin.location.model.LocationOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BdLbsLoc implements IPluginBase {

    public synchronized void getCurrentPosition(JSONObject data, PluginContext context, final ResultCallback cb) {
        final LocationOptions options = JsonUtil.fromJson(data.toString(), LocationOptions.class);
        if (options == null) return;
        // With location services off, the reply carries only success false and no message.
        if (!ResultSender.checkLocationService(context)) {
            JsonUtil.Builder builder = JsonUtil.builder(1);
            builder.put("success", false);
            // options.watch is forwarded with every reply, error replies included.
            ResultSender.sendResult(0, builder.toString(), cb, options.watch);
            return;
        }

        // Both permissions must be granted; a denial replies with success false and a permission
        // message.
        context.requestPermissions((isAllGranted, showSettings) -> {
            if (isAllGranted) {
                startLocation(options, context, cb);
            } else {
                JsonUtil.Builder builder = JsonUtil.builder(2);
                builder.put("success", false);
                builder.put("message", "没有定位权限");
                ResultSender.sendResult(0, builder.toString(), cb, options.watch);
            }
        }, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
    }

    public synchronized void stop(JSONObject data, PluginContext context, ResultCallback cb) {
        LocationService.getInstance().stop();
    }

    private void startLocation(final LocationOptions options, PluginContext context,
                               final ResultCallback cb) {
        LocationService.getInstance().locate(options, context, result -> {
            // A non-empty errorMessage marks failure; otherwise the location is serialized and its
            // own success value is reported as given.
            if (TextUtils.isEmpty(result.errorMessage)) {
                String resultJson = buildResultJson(result);
                ResultSender.sendResult(0, resultJson, cb, options.watch);
            } else {
                JsonUtil.Builder builder = JsonUtil.builder(2);
                builder.put("success", false);
                builder.put("message", result.errorMessage);
                ResultSender.sendResult(0, builder.toString(), cb, options.watch);
            }
        });
    }

    /**
     * Flattens the BDLocation into a JSON object: success, location type, a nested diagnostic
     * object, coordinates, address fields, a location description and id, and a poi array.
     */
    private String buildResultJson(LocationService.LocationResult result) {
        final BDLocation location = result.location;

        List<Object> poiList = new ArrayList<>();
        List<Poi> pois = location.getPoiList();
        if (pois != null && pois.size() > 0) {
            for (Poi poi : pois) {
                // Null entries are skipped; each POI keeps its id and name, and its rank is
                // reported as reliability.
                if (poi == null) continue;
                JsonUtil.Builder builder = JsonUtil.builder(3);
                builder.put("id", poi.getId());
                builder.put("name", poi.getName());
                builder.put("reliability", poi.getRank());
                poiList.add(builder.build());
            }
        }

        JsonUtil.Builder builder = JsonUtil.builder(36);
        builder.put("success", result.success);
        builder.put("locType", location.getLocType());
        builder.put("locTypeDescription", location.getLocTypeDescription());
        JsonUtil.Builder diagnostic = JsonUtil.builder(3);
        diagnostic.put("code", result.code);
        diagnostic.put("type", result.type);
        diagnostic.put("description", result.description);
        // The diagnostic code, type and description come from the LocationService result, not from
        // BDLocation.
        builder.put("diagnostic", diagnostic.build());
        builder.put("coorType", location.getCoorType());
        builder.put("latitude", location.getLatitude());
        builder.put("longitude", location.getLongitude());
        builder.put("altitude", location.getAltitude());
        builder.put("adCode", location.getAdCode());
        builder.put("streetNumber", location.getStreetNumber());
        builder.put("street", location.getStreet());
        builder.put("district", location.getDistrict());
        builder.put("city", location.getCity());
        builder.put("cityCode", location.getCityCode());
        builder.put("province", location.getProvince());
        builder.put("country", location.getCountry());
        builder.put("countryCode", location.getCountryCode());
        builder.put("locationDescribe", location.getLocationDescribe());
        builder.put("locationID", location.getLocationID());
        builder.put("poi", poiList);
        return builder.toString();
    }

}
