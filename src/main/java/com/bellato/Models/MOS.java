/*
 * Holds one forecast period's values: time fields, temperature, dew point, wind, ceiling,
 * visibility, probability, icons, cloud layers, and warning and minimums text, together with a
 * display color. minsON, altON and warningON overwrite color with the color they are given, and
 * minsOFF sets it back to holdColor. None of them save the earlier color, so a base color other
 * than light gray has to be stored with setHoldColor before minsOFF can restore it.
 */
package com.bellato.Models;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom object that stores the period values (temperature, wind, clouds, etc)
 */
public class MOS {

    /**
     * Both color and holdColor start as LTGRAY, so calling minsOFF on a new object leaves the
     * color gray.
     */
    int color = Color.LTGRAY;
    int st = 0;
    int et = 0;
    int ft = 0;
    /**
     * Hours are doubles, so they can hold fractions of an hour.
     */
    double zuluHour = 0;
    double offsetHour = 0;
    double localHour = 0;
    double deviceHour = 0;
    double eLocal = 0;
    double eZulu = 0;
    String model = "";
    /**
     * Temperature, dew point and the wind values are ints defaulting to 0, so a real reading of 0
     * looks the same as no value.
     */
    int temp = 0;
    int dew = 0;
    String wxtext = "";
    int wd = 0;
    int ws = 0;
    int gu = 0;
    String windStr = "";
    int idx = 0;
    int ceiling = 0;
    /**
     * icons and layers have no default, so they stay null until their setters are called; warn
     * and min start empty, as MinimumsProcessor clears and fills them.
     */
    WxIcon[] icons;
    /**
     * Visibility is the one fractional reading; prob is an int defaulting to 0.
     */
    double viz = 0;
    int prob = 0;
    String[] layers;
    List<String> warn = new ArrayList<String>();
    List<String> min = new ArrayList<String>();
    int holdColor = Color.LTGRAY;

    /**
     * Does the same as altON. For example, after setColor(RED) and minsON(BLUE), minsOFF gives
     * LTGRAY, not RED, unless holdColor was set to RED first.
     */
    public void minsON(int altColor) {

        color = altColor;


    }

    public void altON(int altColor) {

        color = altColor;
    }

    /**
     * Restores holdColor, whatever ON call came before.
     */
    public void minsOFF() {

        color = holdColor;
    }

    /**
     * The parameter has the same name as the field, so the assignment uses this.color.
     */
    public void warningON(int color) {

        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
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

    public int getFt() {
        return ft;
    }

    public void setFt(int ft) {
        this.ft = ft;
    }

    public double getZuluHour() {
        return zuluHour;
    }

    public void setZuluHour(double zuluHour) {
        this.zuluHour = zuluHour;
    }

    public double getOffsetHour() {
        return offsetHour;
    }

    public void setOffsetHour(double offsetHour) {
        this.offsetHour = offsetHour;
    }

    public double getLocalHour() {
        return localHour;
    }

    public void setLocalHour(double localHour) {
        this.localHour = localHour;
    }

    public double getDeviceHour() {
        return deviceHour;
    }

    public void setDeviceHour(double deviceHour) {
        this.deviceHour = deviceHour;
    }

    public double geteLocal() {
        return eLocal;
    }

    public void seteLocal(double eLocal) {
        this.eLocal = eLocal;
    }

    public double geteZulu() {
        return eZulu;
    }

    public void seteZulu(double eZulu) {
        this.eZulu = eZulu;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getDew() {
        return dew;
    }

    public void setDew(int dew) {
        this.dew = dew;
    }

    public String getWxtext() {
        return wxtext;
    }

    public void setWxtext(String wxtext) {
        this.wxtext = wxtext;
    }

    public int getWd() {
        return wd;
    }

    public void setWd(int wd) {
        this.wd = wd;
    }

    public int getWs() {
        return ws;
    }

    public void setWs(int ws) {
        this.ws = ws;
    }

    public int getGu() {
        return gu;
    }

    public void setGu(int gu) {
        this.gu = gu;
    }

    public String getWindStr() {
        return windStr;
    }

    public void setWindStr(String windStr) {
        this.windStr = windStr;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getCeiling() {
        return ceiling;
    }

    public void setCeiling(int ceiling) {
        this.ceiling = ceiling;
    }

    public WxIcon[] getIcons() {
        return icons;
    }

    /**
     * Stores the caller's array itself, with no copy.
     */
    public void setIcons(WxIcon[] icons) {
        this.icons = icons;
    }

    public double getViz() {
        return viz;
    }

    public void setViz(double viz) {
        this.viz = viz;
    }

    public int getProb() {
        return prob;
    }

    public void setProb(int prob) {
        this.prob = prob;
    }

    public String[] getLayers() {
        return layers;
    }

    public void setLayers(String[] layers) {
        this.layers = layers;
    }

    public List<String> getWarn() {
        return warn;
    }

    /**
     * Replaces the list reference; a null passed here makes getWarn return null.
     */
    public void setWarn(List<String> warn) {
        this.warn = warn;
    }

    public List<String> getMin() {
        return min;
    }

    public void setMin(List<String> min) {
        this.min = min;
    }

    public int getHoldColor() {
        return holdColor;
    }

    /**
     * Does not change color now; it takes effect only at the next minsOFF.
     */
    public void setHoldColor(int holdColor) {
        this.holdColor = holdColor;
    }
}
