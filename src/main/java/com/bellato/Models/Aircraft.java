/*
 * Mutable bean holding one aircraft's profile: account id, tail number, model, service ceiling,
 * speed, vertical rate and fuel burn presets for cruise, climb and descent, ground fuel use, and
 * whether it is fixed-wing or rotor. On a new object every numeric preset is 0, except
 * serviceCeiling, which is 25000, and the category, which is FIXED. None of the getters or setters
 * validate anything, so values such as negative speeds or a cruise altitude above the ceiling are
 * stored as given.
 */
package com.bellato.Models;

/**
 * Model class to store data about aircraft
 */
public class Aircraft {

    //account ID
    int id;

    //Plane number and model
    String tailNumber = "";
    /**
     * Both strings start empty rather than null, so callers can show or compare them before any
     * setter runs.
     */
    String model = "";

    //Highest height plane can achieve
    double serviceCeiling = 25000;

    //Preset for cruise fuel air heading
    double cruise_Kts = 0;
    /**
     * Cruise altitude starts at 0, below the default 25000 ceiling, and nothing here keeps it
     * under a ceiling set later.
     */
    double cruise_Altitude = 0;
    double cruise_FuelBurn = 0;

    //Preset for climbing fuel air heading
    double climb_Kts = 0;
    /**
     * The climb rate and the descent rate below default to 0 like the other presets, so a value of
     * 0 cannot be told apart from a preset that was never set.
     */
    double climb_climbRate = 0;
    double climb_FuelBurn = 0;

    //Preset for decending fuel air heading
    double descent_Kts = 0;
    double descent_descentRate = 0;
    double descent_FuelBurn = 0;

    //pre taxi fuel use
    double ground_FuelUse = 0;

    //Rotor or fixed
    CraftType planeCategory = CraftType.FIXED;

    /**
     * id has no initializer, so it reads 0 until setId is called.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTailNumber() {
        return tailNumber;
    }

    public void setTailNumber(String tailNumber) {
        this.tailNumber = tailNumber;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public double getServiceCeiling() {
        return serviceCeiling;
    }

    /**
     * Any value is stored, including one below the cruise altitude.
     */
    public void setServiceCeiling(double serviceCeiling) {
        this.serviceCeiling = serviceCeiling;
    }

    public double getCruise_Kts() {
        return cruise_Kts;
    }

    public void setCruise_Kts(double cruise_Kts) {
        this.cruise_Kts = cruise_Kts;
    }

    public double getCruise_Altitude() {
        return cruise_Altitude;
    }

    public void setCruise_Altitude(double cruise_Altitude) {
        this.cruise_Altitude = cruise_Altitude;
    }

    public double getCruise_FuelBurn() {
        return cruise_FuelBurn;
    }

    public void setCruise_FuelBurn(double cruise_FuelBurn) {
        this.cruise_FuelBurn = cruise_FuelBurn;
    }

    public double getClimb_Kts() {
        return climb_Kts;
    }

    public void setClimb_Kts(double climb_Kts) {
        this.climb_Kts = climb_Kts;
    }

    public double getClimb_climbRate() {
        return climb_climbRate;
    }

    public void setClimb_climbRate(double climb_climbRate) {
        this.climb_climbRate = climb_climbRate;
    }

    public double getClimb_FuelBurn() {
        return climb_FuelBurn;
    }

    public void setClimb_FuelBurn(double climb_FuelBurn) {
        this.climb_FuelBurn = climb_FuelBurn;
    }

    public double getDescent_Kts() {
        return descent_Kts;
    }

    public void setDescent_Kts(double descent_Kts) {
        this.descent_Kts = descent_Kts;
    }

    public double getDescent_descentRate() {
        return descent_descentRate;
    }

    public void setDescent_descentRate(double descent_descentRate) {
        this.descent_descentRate = descent_descentRate;
    }

    public double getDescent_FuelBurn() {
        return descent_FuelBurn;
    }

    public void setDescent_FuelBurn(double descent_FuelBurn) {
        this.descent_FuelBurn = descent_FuelBurn;
    }

    public double getGround_FuelUse() {
        return ground_FuelUse;
    }

    public void setGround_FuelUse(double ground_FuelUse) {
        this.ground_FuelUse = ground_FuelUse;
    }

    public CraftType getPlaneCategory() {
        return planeCategory;
    }

    /**
     * null is accepted and replaces the FIXED default.
     */
    public void setPlaneCategory(CraftType planeCategory) {
        this.planeCategory = planeCategory;
    }
}
