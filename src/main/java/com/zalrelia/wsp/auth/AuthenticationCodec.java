package com.zalrelia.wsp.auth;

import com.zalrelia.header.HeaderMap;
import com.zalrelia.wsp.RawStringCodec;
import com.zalrelia.wsp.ValueStreamCodec;
import com.zalrelia.header.param.ParamCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec for authentication header values: either a scheme, a value and
 * a parameter list, or the 'no-value' token followed by a value.
 *
 */

public final class
AuthenticationCodec
{
    /**
     * Decodes an authentication header value.
     *
     * @param input	The stream containing the encoded header.
     * @param placement	The object that will hold the decoded header.
     */

    public static void
    decodeAuthentication (final InputStream input, final HeaderMap placement)
    throws IOException
    {
	// A mark limit of 1 is enough to rewind over the single byte peeked below. The stream must
	// support mark/reset, which the ByteArrayInputStream passed by LengthPrefixedAuthCodec does.
	input.mark (1);

	final int one = input.read();

	// With the no-value form, no scheme and no parameters follow. Only one value is read, and it
	// becomes the field value.
	if (NoValueCheck.isNoValue (one))
	{
	    // this is the rare case of the 'no-value' token

	    placement.setValue (ValueStreamCodec.readValue (input));
	}
	else
	{
	    // The peeked byte is the first character of the scheme, so it must be un-read before
	    // readString.
	    input.reset();

	    // read the Authentication Scheme

	    final String scheme = RawStringCodec.readRawString (input);

	    // A null or empty scheme leaves no Authentication-Scheme entry in the map.
	    if ((scheme != null) && (scheme.length() > 0))
		placement.put ("Authentication-Scheme", scheme);

	    // read the Authentication Parameter value for this scheme

	    placement.setValue (ValueStreamCodec.readValue (input));

	    // the rest of the value is a parameter list

	    ParamCodec.parseParameters (input, placement);
	}

    } // decodeAuthentication (InputStream, HeaderMap)

    /**
     * Encodes an authentication header value.
     *
     * @param output	The stream to contain the encoded header.
     * @param source	The HeaderMap holding the parts of the header.
     */

    public static void
    encodeAuthentication (final OutputStream output, final HeaderMap source)
    throws IOException
    {
	// A map with entries selects the scheme form. This branch removes Authentication-Scheme from
	// the caller's map, so that entry is gone after encoding.
	if (source.size() > 0)
	{
	    // this is the typical case.

	    // record the scheme

	    RawStringCodec.writeRawString
					(
					output,
					source.get ("Authentication-Scheme")
					);

	    // hide the Scheme field so that it won't be treated as a parameter

	    source.remove ("Authentication-Scheme");

	    // encode the password or other scheme-specific authentication parameter

	    ValueStreamCodec.writeValue (output, source.getValue());

	    // write whatever parameters remain

	    ParamCodec.writeParameters (output, source);
	}
	else
	{
	    // this is a rare case

	    // the empty-authentication token

	    output.write (0x80);

	    // This mirrors the decoder's no-value branch: 0x80, then exactly one value.
	    ValueStreamCodec.writeValue (output, source.getValue());
	}

    } // encodeAuthentication (OutputStream, HeaderMap)

} // class AuthenticationCodec
