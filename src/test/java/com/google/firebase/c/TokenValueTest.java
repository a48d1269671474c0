package com.google.firebase.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class TokenValueTest {

    @Test
    public void tokensAreEqualByTheirTokenAndNameIt() {
        b token = new b("abc");
        b same = new b("abc");

        assertEquals(token, same);
        assertEquals(token.hashCode(), same.hashCode());
        assertNotEquals(token, new b("xyz"));
        assertNotEquals(token, "abc");
        assertEquals("b{token=abc}", token.toString());
    }
}
