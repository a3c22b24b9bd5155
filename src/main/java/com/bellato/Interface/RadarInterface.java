/*
 * Callback that hands an array of radar files to whoever implements it.
 */
package com.bellato.Interface;

import java.io.File;

public interface RadarInterface {
    public void updateRadarFiles(File[] radarFiles);
}
