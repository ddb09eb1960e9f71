/* Stand-in for a Baidu OCR SDK response. */
package com.baidu.ocr.sdk.model;

public class IDCardResult extends ResponseResult {
}
