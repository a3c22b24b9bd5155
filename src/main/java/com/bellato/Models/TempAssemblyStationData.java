package com.bellato.Models;

/**
 * A candidate entry while the station list is assembled: leg, miles and the station or PIREP id.
 */
public class TempAssemblyStationData {
    private int leg;
    private double miles;
    /**
     * The id may name a station or a PIREP, and nothing in this class records which one it is.
     */
    private String id;

    public TempAssemblyStationData(int leg, double miles, String id) {
        this.leg = leg;
        this.miles = miles;
        this.id = id;
    }

    public int getLeg() {
        return leg;
    }

    public double getMiles() {
        return miles;
    }

    public String getId() {
        return id;
    }
}
