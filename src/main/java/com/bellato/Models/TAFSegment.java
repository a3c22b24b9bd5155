/*
 * Holds one TAF segment as a mutable bean with one piece of behaviour: color is the shown colour
 * and holdColor the one minsOFF puts back, so the on/off methods switch a segment between a
 * highlight and its kept colour. Child segments nest as further TAFSegment objects in childs, held
 * as given.
 */
package com.bellato.Models;

/**
 * One TAF segment (FM, BECMG, TEMPO, PROB, ...) of a station, st to et in epoch seconds; main
 * segments hold their TEMPO/PROB children in childs.
 */
public class TAFSegment {
    private int idx;
    private String type = "";
    private int st;
    private int et;
    private int ft;
    private int color;
    private int holdColor;
    /**
     * Empty by default, so loops over children need no null check; getChilds and setChilds pass
     * the same array object in and out.
     */
    private TAFSegment[] childs = new TAFSegment[0];
    private int prob;
    private String childType = "";
    private int ceiling;
    private double viz;
    private int gu;
    private int ws;
    private int wd;
    private String line = "";
    private String[] layers = new String[0];
    private WxIcon[] icons = new WxIcon[0];

    /**
     * minsON, altON and warningON only overwrite color; minsOFF restores holdColor, which the
     * parser sets to the colour the server gave.
     */
    public void minsON(int color) {
        this.color = color;
    }

    /**
     * Same effect as minsON; the three differ only in name, so whichever ran last decides color.
     */
    public void altON(int color) {
        this.color = color;
    }

    public void warningON(int color) {
        this.color = color;
    }

    /**
     * Only one earlier colour is kept: after setHoldColor(A), minsON(B) and warningON(C), color is
     * C, and minsOFF makes it A, not B.
     */
    public void minsOFF() {
        this.color = holdColor;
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

    public int getFt() {
        return ft;
    }

    public void setFt(int ft) {
        this.ft = ft;
    }

    public int getColor() {
        return color;
    }

    /**
     * Changes only color; holdColor keeps its value, so a later minsOFF still undoes this.
     */
    public void setColor(int color) {
        this.color = color;
    }

    public int getHoldColor() {
        return holdColor;
    }

    /**
     * Does not touch color; the new value is shown only after minsOFF. Left unset it is 0, which
     * minsOFF then copies into color.
     */
    public void setHoldColor(int holdColor) {
        this.holdColor = holdColor;
    }

    public TAFSegment[] getChilds() {
        return childs;
    }

    public void setChilds(TAFSegment[] childs) {
        this.childs = childs;
    }

    public int getProb() {
        return prob;
    }

    public void setProb(int prob) {
        this.prob = prob;
    }

    public String getChildType() {
        return childType;
    }

    public void setChildType(String childType) {
        this.childType = childType;
    }

    public int getCeiling() {
        return ceiling;
    }

    public void setCeiling(int ceiling) {
        this.ceiling = ceiling;
    }

    public double getViz() {
        return viz;
    }

    public void setViz(double viz) {
        this.viz = viz;
    }

    public int getGu() {
        return gu;
    }

    public void setGu(int gu) {
        this.gu = gu;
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

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String[] getLayers() {
        return layers;
    }

    public void setLayers(String[] layers) {
        this.layers = layers;
    }

    public WxIcon[] getIcons() {
        return icons;
    }

    public void setIcons(WxIcon[] icons) {
        this.icons = icons;
    }
}
