/* Stand-in for Baidu's location SDK POI; the stand-in client has no geocoding server and reports none. */
package com.baidu.location;

public class Poi {

    private String id;
    private String name;
    private double rank;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getRank() {
        return rank;
    }
}
