/* Stand-in for Baidu's OCR SDK ID card request. */
package com.baidu.ocr.sdk.model;

public class IDCardParams extends OcrRequestParams {

    public void setIdCardSide(String idCardSide) {
        putParam("id_card_side", idCardSide);
    }

    public void setImageQuality(int imageQuality) {
        putParam("image_quality", imageQuality);
    }
}
