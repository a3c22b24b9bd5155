/*
 * Category stored with each PersonMinsData entry beside its Mins key.
 */
package com.bellato.Models;

public enum MinsType {
    MINIMUM,
    WARNING,
    IFR_ALT,
    BASE_COLOR
}
