package com.lt.plugin;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * @return 文本不是该类型的 JSON 时返回 null
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static Dialog showProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static Builder builder(int capacity) {
        return new Builder(capacity);
    }

    public static class Builder {
        private final Map<String, Object> values;

        Builder(int capacity) {
            values = new LinkedHashMap<>(capacity);
        }

        public Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        /**
         * @return 可以放进另一个 Builder 或列表的值
         */
        public Object build() {
            return values;
        }

        @Override
        public String toString() {
            return toJson(values);
        }
    }
}
