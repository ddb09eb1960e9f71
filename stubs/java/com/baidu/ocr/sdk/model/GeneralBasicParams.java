/* Stand-in for Baidu's OCR SDK general text request. */
package com.baidu.ocr.sdk.model;

public class GeneralBasicParams extends OcrRequestParams {
}
