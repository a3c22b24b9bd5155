/*
 * Holds one AIRMET/SIGMET entry for a station as a plain mutable bean whose getters and setters
 * pass values through unchanged, with no validation or shared state.
 */
package com.bellato.Models;

/**
 * One AIRMET/SIGMET that touches a station, as listed on its bars and clock.
 */
public class AirmetSegment {
    /**
     * type here is free text, unlike the AirmetType enum of AirmetAll; it and severity default to
     * an empty string, while the numbers start at 0.
     */
    private String type = "";
    private int st;
    private int et;
    private int color;
    private int sevIdx;
    private boolean status;
    private int ceiling;
    private int floor;
    private String severity = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSevIdx() {
        return sevIdx;
    }

    public void setSevIdx(int sevIdx) {
        this.sevIdx = sevIdx;
    }

    /**
     * Returns the flag exactly as last set, false on a new instance.
     */
    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getCeiling() {
        return ceiling;
    }

    public void setCeiling(int ceiling) {
        this.ceiling = ceiling;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }
}
