/* Stand-in for Baidu's OCR SDK response: the answer's JSON text. */
package com.baidu.ocr.sdk.model;

public class ResponseResult {

    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}
