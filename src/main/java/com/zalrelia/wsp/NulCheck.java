/*
 * Tests for the 0 octet that ends text, token and byte strings and also marks no value.
 */
package com.zalrelia.wsp;

public final class NulCheck {

    public static boolean isNul(int c) {
        return c == 0x00;
    }
}
