package com.bellato.Models;

/**
 * Hazard Types enum
 */
public enum AirmetType {
    /**
     * Every subName is empty, so getName returns an empty string for all types.
     */
    IFR(""),//IFR Airmets
    SIGMET(""),//Sigmets
    OUTLOOK(""),//Outlooks
    ICE(""),//Ice Airmets
    TURB(""),//Turbulence Airmets
    MTN_OBSCN(""),//Mountain Obstruction Airments
    VOLCANIC(""),//Volcanic Hazard Airmets
    NONE("");//Null value

    String subName;

    AirmetType(String subName){

        this.subName = subName;
    }

    public String getName(){

        return subName;
    }
}
