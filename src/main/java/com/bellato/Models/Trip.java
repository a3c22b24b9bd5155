/*
 * Plain mutable holder for one route entry: each field has a getter and setter, and no method
 * checks, converts or derives a value.
 */
package com.bellato.Models;

/**
 * One entry of the route: a station or fix id with its route index, leg, miles and distance off the route.
 */
public class Trip {
    private int idx;
    /**
     * id starts empty and type starts as TRIP_TYPE.NONE, so a new entry returns neither as null
     * until a setter stores null.
     */
    private String id = "";
    private int miles;
    private int perp;
    private int leg;
    private TRIP_TYPE type = TRIP_TYPE.NONE;
    /**
     * The two flags start false and the int fields start at zero until set.
     */
    private boolean extra;
    private boolean fix;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMiles() {
        return miles;
    }

    public void setMiles(int miles) {
        this.miles = miles;
    }

    public int getPerp() {
        return perp;
    }

    public void setPerp(int perp) {
        this.perp = perp;
    }

    public int getLeg() {
        return leg;
    }

    public void setLeg(int leg) {
        this.leg = leg;
    }

    public TRIP_TYPE getType() {
        return type;
    }

    public void setType(TRIP_TYPE type) {
        this.type = type;
    }

    public boolean isExtra() {
        return extra;
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }

    public boolean isFix() {
        return fix;
    }

    public void setFix(boolean fix) {
        this.fix = fix;
    }
}
