package com.zalrelia.wire.decode;

/**
 * Checks for the special "no-value" token.
 *
 */

public final class
NoValueCheck2
{
    /**
     * Checks whether the 'no-value' token has been reached.
     *
     * @param value	An integer value to check, usually the first byte
     *			of the value.
     * @return		<code>true</code> iff no-value token.
     */

    public static boolean
    isNoValueCode (final int value)
    {
	// This is the same test as NoValueCheck.isNoValue. The value 128 is 0x80 as returned by
	// read(), and -1 never matches.
	return (value == 128);

    } // isNoValueCode (int)

} // class NoValueCheck2
