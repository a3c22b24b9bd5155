/*
 * Pairs a station with a proximity value so a group of nearby airports can carry each station's
 * distance with it; both fields can be changed through setters.
 */
package com.bellato.Models;

/**
 * This is custom object to store Closest airport by distance
 */

public class ClosestAirportInfo {

    Stations stations;
    double proximity;

    public ClosestAirportInfo(Stations stations, double proximity){

        this.stations = stations;
        this.proximity = proximity;
    }

    public Stations getStations() {
        return stations;
    }

    public void setStations(Stations stations) {
        this.stations = stations;
    }

    public double getProximity() {
        return proximity;
    }

    public void setProximity(double proximity) {
        this.proximity = proximity;
    }
}
