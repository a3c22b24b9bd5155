/*
 * Describes one row of flight data: label text, whether it is a header, its input type and its
 * unit, optionally tagged with a Flight key that says which data point the row holds.
 */
package com.bellato.Models;

public class AircraftData {

    //Flight data name
    private Flight flight;

    //Flight data text
    private String text;

    //Flight data title
    private boolean isHeader;

    //Data input type (Date / Time / Speed...)
    private String inputType;

    //Unit of each data type
    private String unit;

    /**
     * For rows without a key, such as headers, this leaves flight and unit null, so callers must
     * handle null from getFlight and getUnit.
     */
    public AircraftData(String text, boolean isHeader, String inputType) {
        this.text = text;
        this.isHeader = isHeader;
        this.inputType = inputType;
    }

    /**
     * Sets all five fields, tagging the row with the Flight value it represents.
     */
    public AircraftData(Flight flight, String text, boolean isHeader, String inputType, String unit) {
        this.flight = flight;
        this.text = text;
        this.isHeader = isHeader;
        this.inputType = inputType;
        this.unit = unit;
    }

    public Flight getFlight() {
        return flight;
    }

    public void setFlight(Flight flight) {
        this.flight = flight;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isHeader() {
        return isHeader;
    }

    /**
     * The setter's parameter is named header, but it writes the isHeader field.
     */
    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }
}
