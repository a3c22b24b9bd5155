/*
 * Pairs a Mins key with a field type string and a main text string, all set through the
 * constructor and replaceable later.
 */
package com.bellato.Models;

public class PersonalMinsGlobalModel {

    private Mins key;

    private String fieldType;

    private String mainText;

    public PersonalMinsGlobalModel(Mins key, String fieldType, String mainText) {
        this.key = key;
        this.fieldType = fieldType;
        this.mainText = mainText;
    }

    public Mins getKey() {
        return key;
    }

    public void setKey(Mins key) {
        this.key = key;
    }

    /**
     * Spelled with a lowercase f, so callers must use getfieldType and setfieldType exactly.
     */
    public String getfieldType() {
        return fieldType;
    }

    public void setfieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getMainText() {
        return mainText;
    }

    public void setMainText(String mainText) {
        this.mainText = mainText;
    }
}
