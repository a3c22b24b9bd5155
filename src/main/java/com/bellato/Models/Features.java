package com.bellato.Models;

/**
 * Features enum to enable identification of features via String
 */
public enum Features {

    METAR,
    TAF,
    TAF_DATA,
    MAP_TAFS,
    CIRCLE_FLIGHTPATH,
    NIGHT,
    TIME_FORMAT_BUTTON,
    ETA;

    /**
     * Matches on the exact constant name, case sensitive; null or unknown strings return false.
     */
    public static boolean contains(String test) {

        for (Features c : Features.values()) {
            if (c.name().equals(test)) {
                return true;
            }
        }

        return false;
    }

}
