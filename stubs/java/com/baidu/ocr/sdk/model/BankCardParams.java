/* Stand-in for Baidu's OCR SDK bank card request. */
package com.baidu.ocr.sdk.model;

public class BankCardParams extends OcrRequestParams {
}
