/*
 * Result holder for a recognition call, with an optional nested error record, an untyped data
 * payload and an image string.
 */
package com.lt.plugin.bdocr;

import com.lt.plugin.IPluginModel;

public class RecognitionModel implements IPluginModel{

    public ErrorInfo error;
    public Object data;
    public String image;

    static class ErrorInfo implements IPluginModel {
        public int code;
        public String message;
        public long log_id;
    }
}
