/* Stand-in for Baidu's OCR SDK access token; the stand-in never grants one. */
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
