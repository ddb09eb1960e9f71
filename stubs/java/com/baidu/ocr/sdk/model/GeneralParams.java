/* Stand-in for Baidu's OCR SDK general text request with locations. */
package com.baidu.ocr.sdk.model;

public class GeneralParams extends GeneralBasicParams {

    public void setVertexesLocation(boolean vertexesLocation) {
        putParam("vertexes_location", vertexesLocation);
    }

    public void setRecognizeGranularity(String granularity) {
        putParam("recognize_granularity", granularity);
    }
}
