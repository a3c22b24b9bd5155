package com.bellato.Settings.DataModels;

/**
 * One row of a settings list: a header or a tappable detail row.
 */
public class SettingsData {
    /**
     * Either a header or a detail row, as isHeader tells.
     */
    private String text;
    private boolean header;

    public SettingsData(String text, boolean header) {
        this.text = text;
        this.header = header;
    }

    public String getText() {
        return text;
    }

    public boolean isHeader() {
        return header;
    }
}
