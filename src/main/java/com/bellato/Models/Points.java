package com.bellato.Models;

/**
 * One vertex of an AIRMET polygon. Keeps its first constructor argument in A and its second in B;
 * the server sends [lng, lat] pairs, so A holds the longitude and B the latitude.
 */
public class Points {
    private double a;
    private double b;

    public Points(double a, double b) {
        this.a = a;
        this.b = b;
    }

    public double getA() {
        return a;
    }

    public double getB() {
        return b;
    }
}
