package com.bellato.Models;

/**
 * A freezing level (feet) over a time span (st to et, epoch seconds).
 */
public class Freeze {
    private int st;
    private int et;
    /**
     * All fields start at 0, so an unset Freeze has an empty span at level 0.
     */
    private int level;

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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
