/*
 * Holds one report's position, time, altitude, sky, wind, temperature, icing and turbulence values
 * behind plain getters and setters that store values as given. No field starts null: strings start
 * empty, and numbers start at -1, -999 or 0 depending on the field, so each reader needs to know
 * which marker its field uses. The boolean status starts true.
 */
package com.bellato.Models;

public class Pirep {
    /**
     * Starts true; only setStatus changes it.
     */
    boolean status = true;
    String id = "";
    double miles = 0.0;
    String sky = "";
    /**
     * -1 marks unset for both sky bounds, altitude, ws, wd and heading, so a heading of 0 is a
     * real value.
     */
    int skyFloor = -1;
    int skyCeiling = -1;
    String aircraft = "";
    /**
     * Starts at 0, which cannot be told apart from a real time value of 0.
     */
    int time = 0;
    int altitude = -1;
    /**
     * Both coordinates start at 0.0, which is itself a valid position, so an unset location cannot
     * be told from one at 0, 0 by value alone.
     */
    double lng = 0.0;
    double lat = 0.0;
    String raw = "";
    int ws = -1;
    int wd = -1;
    /**
     * Temperatures use -999 instead of -1, since -1 is a plausible real reading and would be
     * ambiguous as a marker.
     */
    int tempF = -999;
    int tempC = -999;
    int heading = -1;
    /**
     * The ice and turbulence strings start empty, not null, so string methods work on them until a
     * setter stores null.
     */
    String iceType = "";
    String iceIntensity = "";
    /**
     * Icing and turbulence bounds start at 0 rather than -1, so 0 alone does not show whether a
     * bound was ever set.
     */
    int iceFloor = 0;
    int iceCeiling = 0;
    String turbType = "";
    String turbIntensity = "";
    String turbFreq = "";
    int turbFloor = 0;
    int turbCeiling = 0;
    /**
     * Stored as given, like miles; nothing here computes it.
     */
    double perp = 0.0;
    int leg = 0;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getMiles() {
        return miles;
    }

    public void setMiles(double miles) {
        this.miles = miles;
    }

    public String getSky() {
        return sky;
    }

    public void setSky(String sky) {
        this.sky = sky;
    }

    public int getSkyFloor() {
        return skyFloor;
    }

    public void setSkyFloor(int skyFloor) {
        this.skyFloor = skyFloor;
    }

    public int getSkyCeiling() {
        return skyCeiling;
    }

    public void setSkyCeiling(int skyCeiling) {
        this.skyCeiling = skyCeiling;
    }

    public String getAircraft() {
        return aircraft;
    }

    public void setAircraft(String aircraft) {
        this.aircraft = aircraft;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getAltitude() {
        return altitude;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getRaw() {
        return raw;
    }

    public void setRaw(String raw) {
        this.raw = raw;
    }

    public int getWs() {
        return ws;
    }

    public void setWs(int ws) {
        this.ws = ws;
    }

    public int getWd() {
        return wd;
    }

    public void setWd(int wd) {
        this.wd = wd;
    }

    public int getTempF() {
        return tempF;
    }

    public void setTempF(int tempF) {
        this.tempF = tempF;
    }

    public int getTempC() {
        return tempC;
    }

    public void setTempC(int tempC) {
        this.tempC = tempC;
    }

    public int getHeading() {
        return heading;
    }

    public void setHeading(int heading) {
        this.heading = heading;
    }

    public String getIceType() {
        return iceType;
    }

    public void setIceType(String iceType) {
        this.iceType = iceType;
    }

    public String getIceIntensity() {
        return iceIntensity;
    }

    public void setIceIntensity(String iceIntensity) {
        this.iceIntensity = iceIntensity;
    }

    public int getIceFloor() {
        return iceFloor;
    }

    public void setIceFloor(int iceFloor) {
        this.iceFloor = iceFloor;
    }

    public int getIceCeiling() {
        return iceCeiling;
    }

    public void setIceCeiling(int iceCeiling) {
        this.iceCeiling = iceCeiling;
    }

    public String getTurbType() {
        return turbType;
    }

    public void setTurbType(String turbType) {
        this.turbType = turbType;
    }

    public String getTurbIntensity() {
        return turbIntensity;
    }

    public void setTurbIntensity(String turbIntensity) {
        this.turbIntensity = turbIntensity;
    }

    public String getTurbFreq() {
        return turbFreq;
    }

    public void setTurbFreq(String turbFreq) {
        this.turbFreq = turbFreq;
    }

    public int getTurbFloor() {
        return turbFloor;
    }

    public void setTurbFloor(int turbFloor) {
        this.turbFloor = turbFloor;
    }

    public int getTurbCeiling() {
        return turbCeiling;
    }

    public void setTurbCeiling(int turbCeiling) {
        this.turbCeiling = turbCeiling;
    }

    public double getPerp() {
        return perp;
    }

    public void setPerp(double perp) {
        this.perp = perp;
    }

    public int getLeg() {
        return leg;
    }

    public void setLeg(int leg) {
        this.leg = leg;
    }
}
