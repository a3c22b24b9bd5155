package com.bellato.Models;

/**
 * One vertex of an AIRMET polygon. The server sends [lng, lat] pairs, so the first constructor
 * argument is the longitude and the second the latitude.
 */
public class Points {
    private double lng;
    private double lat;

    /**
     * The order is lng then lat, the reverse of LatLng(lat, lng). Swapping the arguments misplaces
     * the polygon.
     */
    public Points(double lng, double lat) {
        this.lng = lng;
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public double getLat() {
        return lat;
    }
}
