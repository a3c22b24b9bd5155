package com.bellato.Settings.DataModels;

import com.bellato.Models.SettingThings;

/**
 * One settings row: the setting it edits, its header, its editor type ("text", "picker",
 * "segment", ...), the units for a segment row (else null) and the current value as text.
 */
public class TafMetarModel {
    private SettingThings things;
    private int index;
    /**
     * Shown as the row's label.
     */
    private String header;
    private String type;
    /**
     * Null unless the row's type is "segment".
     */
    private UnitsModel unitsModel;
    /**
     * The only mutable field: it is rewritten when the row is edited.
     */
    private String value;

    public TafMetarModel(SettingThings things, int index, String header, String type, UnitsModel unitsModel, String value) {
        this.things = things;
        this.index = index;
        this.header = header;
        this.type = type;
        this.unitsModel = unitsModel;
        this.value = value;
    }

    public SettingThings getThings() {
        return things;
    }

    public int getIndex() {
        return index;
    }

    public String getHeader() {
        return header;
    }

    public String getType() {
        return type;
    }

    public UnitsModel getUnitsModel() {
        return unitsModel;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
