package com.bellato.Models;

/**
 * Result of a visibility check: the text of the reason and whether the check failed.
 */
public class CheckVizModel {
    private String string = "";
    private boolean aBoolean;

    public CheckVizModel() {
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
