/*
 * Immutable holder for one two-unit choice: the constructor sets every field and only getters
 * follow, so a changed choice needs a new instance.
 */
package com.bellato.Settings.DataModels;

import com.bellato.Models.SettingThings;

/**
 * A two-unit choice (unit1 or unit2) for one setting; value holds the current choice.
 */
public class UnitsModel {
    private SettingThings settingThings;
    private int index;
    private String unitName;
    private String unit1;
    private String unit2;
    /**
     * value is stored as given, and nothing here checks that it equals unit1 or unit2.
     */
    private String value;

    /**
     * index and settingThings are kept unchanged for the caller to identify the row.
     */
    public UnitsModel(SettingThings settingThings, int index, String unitName, String unit1, String unit2, String value) {
        this.settingThings = settingThings;
        this.index = index;
        this.unitName = unitName;
        this.unit1 = unit1;
        this.unit2 = unit2;
        this.value = value;
    }

    public SettingThings getSettingThings() {
        return settingThings;
    }

    public int getIndex() {
        return index;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnit1() {
        return unit1;
    }

    public String getUnit2() {
        return unit2;
    }

    public String getValue() {
        return value;
    }
}
