/*
 * Holds sim, sub and version strings, with opt preset to "A"; all fields are private and have no
 * getters or setters.
 */
package com.bellato.Networking;

public class SubscriptionSuccesfulModel {

    private String opt = "A";
    private String version,
            sub,
            sim;

    public SubscriptionSuccesfulModel(String sim, String sub, String version) {
        this.sim = sim;
        this.version = version;
        this.sub = sub;
    }
}
