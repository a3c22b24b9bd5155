/*
 * Holds one TAF period as a mutable bean with a little behaviour on top. color and holdColor work
 * as a pair: the three ...ON methods overwrite color and minsOFF restores holdColor. getDeviceHour
 * derives the start hour on the device clock from zuluHour and st, so both should be set before it
 * is called. The warn and min lists have no setters and are filled through their getters.
 */
package com.bellato.Models;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * One TAF time period of a station (st to et, epoch seconds) with its decoded weather and the
 * hours of its start in Zulu and station local time.
 */
public class TimeSegment {
    private int idx;
    private String type = "";
    private int st;
    private int et;
    private String wxtext = "";
    private WxIcon[] icons = new WxIcon[0];
    private String[] layers = new String[0];
    private int color;
    private int holdColor;
    private String windRaw = "";
    private int ws;
    private int wd;
    private int gu;
    private double viz;
    private String line = "";
    /**
     * zuluHour, localHour and offsetHour are stored separately and no setter recomputes the
     * others; getDeviceHour reads zuluHour only.
     */
    private double zuluHour;
    private double localHour;
    private double offsetHour;
    private double eZulu;
    private double eLocal;
    private String hg = "";
    private boolean hgLive;
    private int ceiling;
    /**
     * Reasons this period breaks a warning or a minimum; both start empty and are filled by
     * MinimumsProcessor.
     */
    private List<String> warn = new ArrayList<String>();
    /**
     * Created once and never replaced, so callers add to and clear these lists through the
     * getters.
     */
    private List<String> min = new ArrayList<String>();

    /**
     * minsON, altON and warningON only overwrite color; minsOFF restores holdColor, which the
     * parser sets to the colour the server gave.
     */
    public void minsON(int color) {
        this.color = color;
    }

    public void altON(int color) {
        this.color = color;
    }

    /**
     * Same effect as minsON and altON; whichever ran last decides color.
     */
    public void warningON(int color) {
        this.color = color;
    }

    /**
     * Only one earlier colour is kept, so one call undoes any number of ...ON calls; if holdColor
     * was never set, color becomes 0.
     */
    public void minsOFF() {
        this.color = holdColor;
    }

    /**
     * Hour of day of the period start on the device clock: the Zulu hour moved by the device's
     * UTC offset at st (epoch seconds).
     */
    public double getDeviceHour() {
        // st * 1000L multiplies in long, as epoch seconds times 1000 overflow an int. The offset
        // is taken at that instant, so summer time at st counts. Example: zuluHour 22 with an
        // offset of +2 h gives 24 % 24 = 0; fractional offsets carry through, as 13 with +5.5
        // gives 18.5.
        double hour = (zuluHour + TimeZone.getDefault().getOffset(st * 1000L) / 3600000.0) % 24;
        // Java's % keeps the dividend's sign: zuluHour 1 with an offset of -5 h gives -4, which
        // becomes 20.
        return hour < 0 ? hour + 24 : hour;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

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

    public String getWxtext() {
        return wxtext;
    }

    public void setWxtext(String wxtext) {
        this.wxtext = wxtext;
    }

    public WxIcon[] getIcons() {
        return icons;
    }

    public void setIcons(WxIcon[] icons) {
        this.icons = icons;
    }

    public String[] getLayers() {
        return layers;
    }

    public void setLayers(String[] layers) {
        this.layers = layers;
    }

    public int getColor() {
        return color;
    }

    /**
     * Changes only color; holdColor keeps its value, so a later minsOFF undoes this too.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public int getHoldColor() {
        return holdColor;
    }

    public void setHoldColor(int holdColor) {
        this.holdColor = holdColor;
    }

    public String getWindRaw() {
        return windRaw;
    }

    public void setWindRaw(String windRaw) {
        this.windRaw = windRaw;
    }

    public int getWs() {
        return ws;
    }

    public void setWs(int ws) {
        this.ws = ws;
    }

    public int getWd() {
        return wd;
    }

    public void setWd(int wd) {
        this.wd = wd;
    }

    public int getGu() {
        return gu;
    }

    public void setGu(int gu) {
        this.gu = gu;
    }

    public double getViz() {
        return viz;
    }

    public void setViz(double viz) {
        this.viz = viz;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public double getZuluHour() {
        return zuluHour;
    }

    public void setZuluHour(double zuluHour) {
        this.zuluHour = zuluHour;
    }

    public double getLocalHour() {
        return localHour;
    }

    public void setLocalHour(double localHour) {
        this.localHour = localHour;
    }

    public double getOffsetHour() {
        return offsetHour;
    }

    public void setOffsetHour(double offsetHour) {
        this.offsetHour = offsetHour;
    }

    public double geteZulu() {
        return eZulu;
    }

    public void seteZulu(double eZulu) {
        this.eZulu = eZulu;
    }

    public double geteLocal() {
        return eLocal;
    }

    public void seteLocal(double eLocal) {
        this.eLocal = eLocal;
    }

    public String getHg() {
        return hg;
    }

    public void setHg(String hg) {
        this.hg = hg;
    }

    public boolean isHgLive() {
        return hgLive;
    }

    public void setHgLive(boolean hgLive) {
        this.hgLive = hgLive;
    }

    public int getCeiling() {
        return ceiling;
    }

    public void setCeiling(int ceiling) {
        this.ceiling = ceiling;
    }

    /**
     * Returns the live list, not a copy; an empty list means no warning reason has been recorded.
     */
    public List<String> getWarn() {
        return warn;
    }

    public List<String> getMin() {
        return min;
    }
}
