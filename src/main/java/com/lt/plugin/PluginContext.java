package com.lt.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 承载插件的页面：插件通过它启动页面、申请权限、读取资源
 */
public class PluginContext extends Activity {

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface PermissionCallback {
        void onPermissionResult(boolean isAllGranted);
    }

    public interface PermissionListener {
        void onResult(boolean success);
    }

    private ActivityResultListener activityResultListener;
    private final Map<Integer, com.lt.plugin.PermissionCallback<Boolean, Boolean>> permissionCallbacks = new HashMap<>();
    private int permissionRequestCode = 0;

    public void setActivityResultListener(ActivityResultListener listener) {
        activityResultListener = listener;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultListener != null) {
            activityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @param callback 是否全部授权，以及被拒绝后是否不再询问（需要去设置里打开）
     */
    public void requestPermissions(com.lt.plugin.PermissionCallback<Boolean, Boolean> callback, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) {
            callback.onResult(true, false);
            return;
        }
        int requestCode = ++permissionRequestCode;
        permissionCallbacks.put(requestCode, callback);
        requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        com.lt.plugin.PermissionCallback<Boolean, Boolean> callback = permissionCallbacks.remove(requestCode);
        if (callback == null) return;
        boolean granted = grantResults.length > 0;
        boolean showSettings = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                showSettings |= !shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        callback.onResult(granted, showSettings);
    }

    /**
     * @param rationale 被拒绝时提示用户的文字资源
     */
    public void requestPermissions(PermissionListener listener, int rationale, String... permissions) {
        requestPermissions((granted, showSettings) -> {
            if (!granted) JsonUtil.showToast(this, getString(rationale));
            listener.onResult(granted);
        }, permissions);
    }

    public void requestPermission(PermissionCallback callback, int rationale, String... permissions) {
        requestPermissions(callback::onPermissionResult, rationale, permissions);
    }

    public void requestPermissionsWithRationale(PermissionListener listener, int rationale, String... permissions) {
        requestPermissions(listener, rationale, permissions);
    }
}
