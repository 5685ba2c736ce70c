package com.zalrelia.wsp.auth;

import com.zalrelia.header.HeaderMap;
import com.zalrelia.wsp.RawStringCodec;
import com.zalrelia.wsp.ValueStreamCodec;
import com.zalrelia.header.param.ParamCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Parses a user/password pair, which might be either a "no-value" token
 * followed by two values, or else a string followed by parameters.
 *
 * @see AuthenticationCodec
 *
 */

public final class
UserPasswordCodec
{
    /**
     * Decodes a username/password pair.
     *
     * @param input	The input stream.
     * @param placement	The destination for the decoded header to be placed.
     */

    public static void
    decodeUserPassword (final InputStream input, final HeaderMap placement)
    throws IOException
    {
	// Mark with limit 1 so the single peeked byte can be un-read when it is not the no-value
	// token.
	input.mark (1);

	final int one = input.read();

	// After 0x80, two values follow in a fixed order, User-ID then Password. encodeUserPassword
	// writes them in the same order.
	if (NoValueCheck.isNoValue (one))
	{
	    // this is the rare case of the 'no-value' token

	    // treat the first value as "User-ID" and the
	    // second as "Password".

	    placement.put ("User-ID", ValueStreamCodec.readValue (input));
	    placement.put ("Password", ValueStreamCodec.readValue (input));
	}
	else
	{
	    // The peeked byte belongs to the string value, so it must be rewound before reading.
	    input.reset();

	    // otherwise, the first value is a string, followed by
	    // parameters

	    placement.setValue (RawStringCodec.readRawString (input));

	    // read the params

	    ParamCodec.parseParameters (input, placement);
	}

    } // decodeUserPassword (InputStream, HeaderMap)

    /**
     * Encodes a username/password pair.
     *
     * @param output	The output stream.
     * @param source	The source for the data to be written.
     */

    public static void encodeUserPassword
				(
				final OutputStream output, final HeaderMap source
				)
    throws IOException
    {
	// The form is chosen by the field value. A non-empty value gives a string plus parameters; a
	// null or empty value gives 0x80 plus the User-ID and Password entries.
	final String header = source.getValue();

	if ((header != null) && (header.length() > 0))
	{
	    // this is the typical case of a string value

	    RawStringCodec.writeRawString (output, header);

	    // now write the params

	    ParamCodec.writeParameters (output, source);
	}
	else
	{
	    // the username and password are encoded as
	    // two values after the 'no-value' token.

	    output.write (0x80);

	    // This order must match decodeUserPassword: User-ID first, then Password.
	    ValueStreamCodec.writeValue (output, source.get ("User-ID"));
	    ValueStreamCodec.writeValue (output, source.get ("Password"));
	}

    } // encodeUserPassword (OutputStream, HeaderMap)

} // class UserPasswordCodec
