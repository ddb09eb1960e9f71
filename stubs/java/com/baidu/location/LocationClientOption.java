/* Stand-in for Baidu's location SDK option: only the scan span (ms; under 1000 locates once). */
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
