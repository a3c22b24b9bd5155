package com.bellato.Helper;

import com.bellato.Base.Constants;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The one setting that points the app at a local server replaces the hidden address. */
public class ObfuscateTest {

    @Test
    public void serverPropertyReplacesTheAddress() {
        String before = System.getProperty("com.bellato.server");
        System.setProperty("com.bellato.server", "http://127.0.0.1:1/");
        try {
            assertEquals("http://127.0.0.1:1/", new Obfuscate().decrypt(Constants.baseUrl));
        } finally {
            if (before == null) System.clearProperty("com.bellato.server");
            else System.setProperty("com.bellato.server", before);
        }
    }
}
