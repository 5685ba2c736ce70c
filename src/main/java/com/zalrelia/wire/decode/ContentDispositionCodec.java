package com.zalrelia.wire.decode;

import com.zalrelia.SerialUtil;
import com.zalrelia.header.HeaderMap;
import com.zalrelia.wsp.LengthCodec;
import com.zalrelia.wsp.RawStringCodec;
import com.zalrelia.header.param.ParamCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Binary codec for the <code>Content-disposition</code> value.
 *
 */

public final class
ContentDispositionCodec
{
    /**
     * Decodes a <code>Content-disposition</code> field.  It basically
     * goes like this:
     * <ul>
     * <li>Read the length prefix
     * <li>Read a known disposition code or a free-text disposition.
     * <li>Parse the parameter list.
     * </ul>
     *
     * @param input	The input data stream.
     * @param field	The destination for the the decoded header.
     * @exception IOException
     *			Thrown when a binary decoding error occurs in the
     *			stream, or when an IO error occurs in the stream.
     */

    public static void decodeContentDisposition (final InputStream input, final HeaderMap field)
    throws IOException
    {
	// The length covers the disposition and its whole parameter list.
	final int length = LengthCodec.readLength (input);

	if (length < 0)		// shouldn't normally happen
	{
	    throw new IOException ("invalid value length(" + length + ")");
	}
	else
	{
	    // Parameters are parsed from this copy only, so they cannot run past the length bound.
	    final byte[] value = SerialUtil.readBytes (input, length);

	    final ByteArrayInputStream bais = new ByteArrayInputStream (value);

	    // check for special integer form (one octet, certain values)

	    bais.mark (1);

	    // A single peeked byte is enough, because the known codes are one octet each.
	    final int one = bais.read();

	    if (KnownDispositionCheck.isKnownDisposition (one))
	    {
		// the known code case

		String disposition = null;

		// This mapping must mirror encodeContentDisposition: 128 is form-data, 129 is attachment
		// and 130 is inline.
		switch (one)
		{
		case 128:

		    disposition = "form-data";
		    break;

		case 129:

		    disposition = "attachment";
		    break;

		case 130:

		    disposition = "inline";
		    break;

		} // switch (one)

		field.setValue (disposition);
	    }
	    else
	    {
		// the free-text case

		bais.reset();

		// The peeked byte was rewound, so it is read again as the first character of the text.
		final String disposition = RawStringCodec.readRawString (bais);

		field.setValue (disposition);
	    }

	    // this is the parameter list

	    ParamCodec.parseParameters (bais, field);

	    bais.close();
	}

    } // decodeContentDisposition (InputStream, HeaderMap)

    /**
     * Encodes a <code>Content-disposition</code> field: a known
     * disposition code or a free-text disposition, then the parameter
     * list, all preceded by the length.
     *
     * @param output	The output data stream.
     * @param field	The source for the header to encode.
     */

    public static void encodeContentDisposition (final OutputStream output, final HeaderMap field)
    throws IOException
    {
	// write it all into a buffer so that we can write out
	// the entire length, followed by its value

	final ByteArrayOutputStream baos = new ByteArrayOutputStream();

	// write whether or not this is form-data, attachment,
	// inline, or just a plain old string

	final String disposition = field.getValue();

	// -1 selects the free-text form.
	int toUse = -1;

	if ((disposition != null) && (disposition.length() > 0))
	{
	    // The match is exact and case-sensitive, so "Inline" is written as text rather than as
	    // code 130.
	    if (disposition.equals ("inline"))
		toUse = 130;
	    else
	    if (disposition.equals ("form-data"))
		toUse = 128;
	    else
	    if (disposition.equals ("attachment"))
		toUse = 129;
	    // else toUse = -1;
	}
	// else toUse = -1

	if (KnownDispositionCheck.isKnownDisposition (toUse))
	{
	    // A known disposition takes one byte, with no string terminator.
	    baos.write (toUse);
	}
	else
	{
	    RawStringCodec.writeRawString (baos, field.getValue());
	}

	// now write the parameters

	ParamCodec.writeParameters (baos, field);

	// Parameters are written into the buffer before the length is taken, so the length counts
	// them.
	baos.close();

	// write the full value length followed by the value itself

	final byte[] value = baos.toByteArray();

	// The prefix carries the byte count of disposition plus parameters. The decoder bounds its
	// parameter parsing by this count.
	LengthCodec.writeLength (output, value.length);

	output.write (value);

    } // encodeContentDisposition (OutputStream, HeaderMap)

} // class ContentDispositionCodec
