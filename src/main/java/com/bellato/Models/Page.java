/*
 * Five page identifiers, with NONE available as the value for no page.
 */
package com.bellato.Models;

public enum Page {
    CV,
    BV,
    FPV,
    NONE,
    ADDAIRPORT
}
