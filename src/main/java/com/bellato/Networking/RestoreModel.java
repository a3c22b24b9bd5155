/*
 * Groups key, sim and version strings, with opt preset to "A"; all fields are package-private and
 * have no accessors.
 */
package com.bellato.Networking;

public class RestoreModel {

    String key,
            opt = "A",
            sim,
            version;

    public RestoreModel(String key, String sim, String version) {
        this.key = key;
        this.sim = sim;
        this.version = version;
    }

}
