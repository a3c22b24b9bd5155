/*
 * Holds a temporary flight restriction as a plain mutable bean; every getter returns its field and
 * every setter overwrites it without checks.
 */
package com.bellato.Models;

/**
 * A temporary flight restriction near a station, with its time span (st to et) and levels.
 */
public class TFR {
    /**
     * st and et are numbers while start and end are text, and neither pair is derived from the
     * other, so setting one leaves the other unchanged.
     */
    private int st;
    private int et;
    /**
     * All text fields default to an empty string rather than null.
     */
    private String startTz = "";
    private String endTz = "";
    private int ceiling;
    private int floor;
    private String link = "";
    private String start = "";
    private String end = "";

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

    public String getStartTz() {
        return startTz;
    }

    public void setStartTz(String startTz) {
        this.startTz = startTz;
    }

    public String getEndTz() {
        return endTz;
    }

    public void setEndTz(String endTz) {
        this.endTz = endTz;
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }
}
