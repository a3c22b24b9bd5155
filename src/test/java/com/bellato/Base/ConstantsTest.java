package com.bellato.Base;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Constants.isInteger decides whether an area search already ends in its radius (else 75 is added). */
public class ConstantsTest {

    @Test
    public void isIntegerAcceptsOnlyWholeNumbers() {
        assertTrue(Constants.isInteger("100"));
        assertTrue(Constants.isInteger("-5"));
        assertFalse(Constants.isInteger("KORD"));
        assertFalse(Constants.isInteger("7.5"));
        assertFalse(Constants.isInteger(""));
        assertFalse(Constants.isInteger("99999999999"));
    }
}
