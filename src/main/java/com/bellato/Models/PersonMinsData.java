/*
 * Holds one settings row keyed by a Mins value: an on/off switch, entered text, input type,
 * display text and a MinsType category, plus two booleans, isEditText and isTextView.
 */
package com.bellato.Models;

public class PersonMinsData {

    private Mins key;
    private boolean isSwitchOn;
    private boolean isEditText;
    private String text;
    private String inputType;
    private String viewText;
    private boolean isTextView;
    private MinsType minsType;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEditText() {
        return isEditText;
    }

    public void setEditText(boolean editText) {
        isEditText = editText;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public boolean isTextView() {
        return isTextView;
    }

    public void setTextView(boolean textView) {
        isTextView = textView;
    }

    public String getViewText() {
        return viewText;
    }

    public void setViewText(String viewText) {
        this.viewText = viewText;
    }

    /**
     * Boolean accessors pair an is-prefixed getter with a setter that drops the is, so isSwitchOn
     * goes with setSwitchOn.
     */
    public boolean isSwitchOn() {
        return isSwitchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        isSwitchOn = switchOn;
    }

    public Mins getKey() {
        return key;
    }

    public void setKey(Mins key) {
        this.key = key;
    }

    /**
     * Fills six of the eight fields. isEditText and isTextView are not parameters, so they stay
     * false until setEditText or setTextView is called.
     */
    public PersonMinsData(Mins key, boolean isSwitchOn, String text, String inputType, String viewText, MinsType type) {
        this.key = key;
        this.isSwitchOn = isSwitchOn;
        this.text = text;
        this.inputType = inputType;
        this.viewText = viewText;
        this.minsType = type;
    }

    public MinsType getMinsType() {
        return minsType;
    }

    public void setMinsType(MinsType minsType) {
        this.minsType = minsType;
    }
}
