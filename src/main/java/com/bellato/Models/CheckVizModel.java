package com.bellato.Models;

/**
 * Result of a visibility check: the visibility text and whether it is above 0 and at or below the
 * limit.
 */
public class CheckVizModel {
    /**
     * An unset result reads as empty visibility text that is not below the limit.
     */
    private String vizText = "";
    private boolean belowLimit;

    public CheckVizModel() {
    }

    public String getVizText() {
        return vizText;
    }

    public void setVizText(String vizText) {
        this.vizText = vizText;
    }

    public boolean isBelowLimit() {
        return belowLimit;
    }

    public void setBelowLimit(boolean belowLimit) {
        this.belowLimit = belowLimit;
    }
}
