/*
 * Stores one AIRMET/SIGMET area as a plain mutable bean: each getter returns its field and each
 * setter overwrites it with no checks or derived values, so fields can be set in any order.
 */
package com.bellato.Models;

/**
 * One AIRMET/SIGMET area for the map: its polygon, time span, levels and fill colour.
 */
public class AirmetAll {
    private int ceiling;
    private int st;
    private int et;
    private int floor;
    private int sevIdx;
    /**
     * No default, so type stays null until setType is called.
     */
    private AirmetType type;
    /**
     * severity and points start as an empty string and an empty array, so an unfilled instance can
     * be read without a null check.
     */
    private String severity = "";
    private int segId;
    private Points[] points = new Points[0];
    private int color;

    public int getCeiling() {
        return ceiling;
    }

    public void setCeiling(int ceiling) {
        this.ceiling = ceiling;
    }

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getEt() {
        return et;
    }

    public void setEt(int et) {
        this.et = et;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getSevIdx() {
        return sevIdx;
    }

    public void setSevIdx(int sevIdx) {
        this.sevIdx = sevIdx;
    }

    public AirmetType getType() {
        return type;
    }

    public void setType(AirmetType type) {
        this.type = type;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public int getSegId() {
        return segId;
    }

    public void setSegId(int segId) {
        this.segId = segId;
    }

    /**
     * Returns the stored array itself, not a copy; setPoints likewise keeps the caller's array,
     * and a null argument replaces the empty default.
     */
    public Points[] getPoints() {
        return points;
    }

    public void setPoints(Points[] points) {
        this.points = points;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
