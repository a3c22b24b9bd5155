package com.bellato.Models;

/**
 * One cloud layer as drawn by CloudLayerView3: its cover (string, e.g. "BKN"), its height
 * (anInt) and whether it is a CB layer (aBoolean).
 */
public class CloudLayer {
    private String string;
    private int anInt;
    private boolean aBoolean;

    public CloudLayer(String string, int anInt, boolean aBoolean) {
        this.string = string;
        this.anInt = anInt;
        this.aBoolean = aBoolean;
    }

    public String getString() {
        return string;
    }

    public int getAnInt() {
        return anInt;
    }

    public boolean isaBoolean() {
        return aBoolean;
    }
}
