package com.bellato.Models;

/**
 * One cloud layer as drawn by CloudLayerView3: its cover (e.g. "BKN"), its height and whether it
 * is a CB layer.
 */
public class CloudLayer {
    /**
     * The fields are fixed at construction, and cover is stored as given, null included.
     */
    private String cover;
    private int height;
    private boolean cb;

    public CloudLayer(String cover, int height, boolean cb) {
        this.cover = cover;
        this.height = height;
        this.cb = cb;
    }

    public String getCover() {
        return cover;
    }

    public int getHeight() {
        return height;
    }

    public boolean isCb() {
        return cb;
    }
}
