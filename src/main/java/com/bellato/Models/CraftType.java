package com.bellato.Models;

public enum CraftType {

    //Fixed wing
    FIXED,

    //Rotor type aircraft
    ROTOR
}
