package com.bellato.Models;

/**
 * Heading modes of Track
 */

public enum HeadingMode {

    //Heading align on route
    route,

    //Heading pointing north
    north
}
