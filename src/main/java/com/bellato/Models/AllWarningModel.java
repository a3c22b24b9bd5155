package com.bellato.Models;

/**
 * One stored minimum or warning of a minimums user: its value as text and whether it is on.
 */
public class AllWarningModel {
    private String string;
    private boolean aBoolean;

    /**
     * Neither value is checked, and string is stored exactly as given, null included.
     */
    public AllWarningModel(String string, boolean aBoolean) {
        this.string = string;
        this.aBoolean = aBoolean;
    }

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public boolean isaBoolean() {
        return aBoolean;
    }

    public void setaBoolean(boolean aBoolean) {
        this.aBoolean = aBoolean;
    }
}
