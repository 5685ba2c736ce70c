/*
 * Encodes a version string as one short integer, falling back to a plain integer parse when the
 * value is not a decimal number.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.IntParser;
import com.zalrelia.header.HeaderField;
import com.zalrelia.wsp.NumberCodec;

import java.io.IOException;
import java.io.OutputStream;

public final class VersionEncoder
  {
    public static void writeVersion(OutputStream output, HeaderField field)
      throws IOException
      {
	try
	  {
	    int highVersion;
	    double ver, temp;
	    ver = Double.parseDouble(field.getValue());
	    // For 1.2 the major part is 1 and the fraction times 10 rounds to 2, giving (1 << 4) | 2 =
	    // 18.
	    highVersion = (int) ver;
	    temp = ver - highVersion;
	    temp *= 10;
	    // major version in the high nibble, minor version in the low nibble
	    NumberCodec.writeShortInteger(output,
					  (highVersion << 4) |
					  ((int)Math.round(temp)));
	  }
	catch ( NumberFormatException e )
	  {
	    NumberCodec.writeShortInteger(output,
					  IntParser.parseInt(field.getValue()));
	  }
      }
  }
