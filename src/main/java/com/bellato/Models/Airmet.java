/*
 * Holds one hazard result: an API status message and code, five lists of AirmetSegment for IFR,
 * icing, turbulence, mountain and convective hazards, and an altitude floor used for display. Each
 * list starts as an empty ArrayList. The add methods append to the current list, while the set
 * methods replace the list reference itself. After a set call, later adds go into the caller's
 * list, and a null passed to a set method makes the next add throw NullPointerException.
 */
package com.bellato.Models;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class holding Airmet hazard data
 */
public class Airmet {

    //Status details of API
    String statMessage = "";
    /**
     * Status defaults to 0 with an empty message until a response sets them.
     */
    int statCode = 0;

    //Hazard segments arrays
    List<AirmetSegment> ifrSegments = new ArrayList<>();
    List<AirmetSegment> iceSegments = new ArrayList<>();
    List<AirmetSegment> turbSegments = new ArrayList<>();
    List<AirmetSegment> mtnSegments = new ArrayList<>();
    List<AirmetSegment> convSegments = new ArrayList<>();

    //Filter Airmets by altitude
    int display_floor = 0;

    public String getStatMessage() {
        return statMessage;
    }

    public void setStatMessage(String statMessage) {
        this.statMessage = statMessage;
    }

    public int getStatCode() {
        return statCode;
    }

    public void setStatCode(int statCode) {
        this.statCode = statCode;
    }

    public List<AirmetSegment> getIfrSegments() {
        return ifrSegments;
    }

    /**
     * Stores the caller's list itself, with no copy.
     */
    public void setIfrSegments(List<AirmetSegment> ifrSegments) {
        this.ifrSegments = ifrSegments;
    }

    /**
     * Appends without checking, so the same segment added twice appears twice.
     */
    public void addIfrSegments(AirmetSegment segment){

        this.ifrSegments.add(segment);
    }

    public List<AirmetSegment> getIceSegments() {
        return iceSegments;
    }

    public void setIceSegments(List<AirmetSegment> iceSegments) {
        this.iceSegments = iceSegments;
    }

    public void addIceSegments(AirmetSegment segment){

        this.iceSegments.add(segment);
    }

    public List<AirmetSegment> getTurbSegments() {
        return turbSegments;
    }

    public void setTurbSegments(List<AirmetSegment> turbSegments) {
        this.turbSegments = turbSegments;
    }

    public void addTurbSegments(AirmetSegment segment){

        this.turbSegments.add(segment);
    }

    public List<AirmetSegment> getMtnSegments() {
        return mtnSegments;
    }

    public void setMtnSegments(List<AirmetSegment> mtnSegments) {
        this.mtnSegments = mtnSegments;
    }

    public void addMtnSegments(AirmetSegment segment){

        this.mtnSegments.add(segment);
    }

    public List<AirmetSegment> getConvSegments() {
        return convSegments;
    }

    public void setConvSegments(List<AirmetSegment> convSegments) {
        this.convSegments = convSegments;
    }

    public void addConvSegments(AirmetSegment segment){

        this.convSegments.add(segment);
    }

    /**
     * The floor defaults to 0.
     */
    public int getDisplay_floor() {
        return display_floor;
    }

    public void setDisplay_floor(int display_floor) {
        this.display_floor = display_floor;
    }
}
