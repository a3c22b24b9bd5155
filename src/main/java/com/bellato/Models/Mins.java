/*
 * Keys that tag each PersonMinsData and PersonalMinsGlobalModel entry, with NONE as the no-key
 * value.
 */
package com.bellato.Models;

public enum Mins {

    CEILING,
    VIZ,
    WIND,
    FC,
    VCTS,
    TS,
    FZ,
    PLUS,
    SS,
    SQ,
    FG,
    GR,
    GS,
    DS,
    CB,
    PO,
    RA,
    SN,
    BR,
    PL,
    TAF_ICE,
    TAF_TURB,
    MET_ICE,
    MET_TURB,
    ALT_VIZ,
    ALT_CEILING,
    FLIGHT_CATEGORY,
    SKY_COVER,
    NONE
}
