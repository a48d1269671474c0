/*
 * Checks that InternalTokenResult compares and hashes by its token, is never equal to a bare
 * String, and prints as InternalTokenResult{token=...}.
 */
package com.google.firebase.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class TokenValueTest {

    @Test
    public void tokensAreEqualByTheirTokenAndNameIt() {
        InternalTokenResult token = new InternalTokenResult("abc");
        InternalTokenResult same = new InternalTokenResult("abc");

        assertEquals(token, same);
        assertEquals(token.hashCode(), same.hashCode());
        assertNotEquals(token, new InternalTokenResult("xyz"));
        // Equal text is not enough, because the other object must be the same type.
        assertNotEquals(token, "abc");
        assertEquals("InternalTokenResult{token=abc}", token.toString());
    }
}
