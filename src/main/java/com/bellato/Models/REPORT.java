/*
 * Report kind tags, with NONE for when no kind applies.
 */
package com.bellato.Models;

public enum REPORT {
    TAF,
    MOS,
    NDFD,
    TEMP_SKY,
    NONE
}
