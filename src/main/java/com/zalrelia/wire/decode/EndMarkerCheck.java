package com.zalrelia.wire.decode;

/**
 * Checks for the special 128 marker byte.
 *
 */

public final class
EndMarkerCheck
{
    /**
     * Checks whether the given byte is the 128 marker.
     *
     * @param value	The byte to check.
     * @return		<code>true</code> iff the marker is reached.
     */

    public static boolean
    isEndMarker (final int value)
    {
	// This is the same byte 0x80 that the no-value checks test. End of stream (-1) never matches.
	return (value == 0x80);

    } // isEndMarker (int)

} // class EndMarkerCheck
