package com.zalrelia.wsp.auth;

/**
 * Checks for the special "no-value" token (code 128).
 *
 */

public final class
NoValueCheck
{
    /**
     * Checks whether the 'no-value' token has been reached in decoding
     * an authentication header value.
     *
     * @param one	An integer value to check, usually the first byte
     *			of the value.
     * @return		<code>true</code> iff no-value token.
     */

    public static final boolean
    isNoValue (final int one)
    {
	// The argument is the int from InputStream.read(), so 128 is the unsigned byte 0x80. End of
	// stream (-1) never counts as no-value.
	return (one == 128);

    } // isNoValue (int)

} // class NoValueCheck
