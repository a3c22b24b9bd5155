/*
 * Three forecast kinds; the constants are lowercase, so name() returns lowercase strings.
 */
package com.bellato.Models;

public enum ForecastType {
    prognosis,
    outlook,
    radar
}
