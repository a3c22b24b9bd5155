/*
 * Keys that tag AircraftData rows with the flight or aircraft data point they hold; the constant
 * names, including ALTITIDE and DECEND, are used as written.
 */
package com.bellato.Models;

/**
 * Enum class defining various flight data points
 */
public enum Flight {

    ETD,
    ALTITIDE,
    BOUNDARY,
    FUEL,
    BURN,
    GS,
    TKAS,
    NONE,
    ETA,
    FUEL_USED,
    CLIMB_GS,
    CLIMB_TKAS,
    CLIMB_BURN,
    CLIMB_FPM,
    DECEND_GS,
    DECEND_BURN,
    DECEND_FPM,
    DECEND_TKAS,
    TAXI_GAL,
    SERVICE_CEILING,
    TAIL_NUMBER,
    PLANE_MODEL,
    PLANE_COLOR,
    HOME_AIRPORT,
    CRAFT_TYPE,
    EQUIPMENT,
    DISTANCE
}
