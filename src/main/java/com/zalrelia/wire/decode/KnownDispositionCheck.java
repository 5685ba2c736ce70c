package com.zalrelia.wire.decode;

/**
 * Tests for the one-octet Content-Disposition codes.
 */
public final class
KnownDispositionCheck
{
    /**
     * Checks whether the value is one of the codes 128 (form-data), 129 (attachment) and 130
     * (inline).
     */
    public static boolean
    isKnownDisposition (final int value)
    {
	return (value >= 128 && value <= 130);

    } // isKnownDisposition (int)

} // class KnownDispositionCheck
