package com.talvetra.vchat.chat.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The device-id rule of the push start: placeholders and ids with under three distinct characters are rejected. */
public class StringValidatorTest {

    @Test
    public void rejectsPlaceholdersAndIdsWithFewDistinctCharacters() {
        assertFalse(StringValidator.isValidString(null));
        assertFalse(StringValidator.isValidString("undefine"));
        assertFalse(StringValidator.isValidString("simulator"));
        // Only '0' and '-' occur here, two distinct characters, so the id is rejected.
        assertFalse(StringValidator.isValidString("00000000-0000-0000"));
        // Exactly three distinct characters is the smallest accepted id.
        assertTrue(StringValidator.isValidString("abc"));
        assertTrue(StringValidator.isValidString("1f3a9c0e-77b2"));
    }
}
