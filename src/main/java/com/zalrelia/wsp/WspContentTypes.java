/*
 * Translates between well-known content type codes and MIME type strings, using one table of 55
 * codes, 0 through 54. isWellKnownCode accepts exactly that range, getContentType maps a code to
 * its MIME string, and getContentTypeCode maps a string back to its code. The three methods share
 * no state, but they must list the same codes and strings, so adding or changing an entry means
 * editing all three together. In the shown callers, the encoder passes getContentTypeCode's result
 * into isWellKnownCode to choose between a numeric and a text form. The Content-Type decoder uses
 * getContentType to turn a decoded number back into text.
 */
package com.zalrelia.wsp;

/**
 * WSP well-known content type registry.  A content type is either a
 * MIME type string or an integer that maps into the well-known type
 * registry.
 *
 */

public final class WspContentTypes
{
    /**
     * Determines whether a given well-known content type code is
     * valid or not.
     *
     * @param type	The content type code to verify.
     * @return		<code>true</code> if the code is a well-known
     *			content type code recognized by this package.
     */

    public static boolean isWellKnownCode (final int type)
    {
	boolean ret;

	// The cases cover the same codes as getContentType, so a true result here guarantees
	// getContentType returns a non-null string for that code.
	switch (type)
	{
	case 0:
	case 1:
	case 2:
	case 3:
	case 4:
	case 5:
	case 6:
	case 7:
	case 8:
	case 9:
	case 10:
	case 11:
	case 12:
	case 13:
	case 14:
	case 15:
	case 16:
	case 17:
	case 18:
	case 19:
	case 20:
	case 21:
	case 22:
	case 23:
	case 24:
	case 25:
	case 26:
	case 27:
	case 28:
	case 29:
	case 30:
	case 31:
	case 32:
	case 33:
	case 34:
	case 35:
	case 36:
	case 37:
	case 38:
	case 39:
	case 40:
	case 41:
	case 42:
	case 43:
	case 44:
	case 45:
	case 46:
	case 47:
	case 48:
	case 49:
	case 50:
	case 51:
	case 52:
	case 53:
	case 54:

	    // Every listed case falls through to this one assignment, so each code from 0 to 54 gives
	    // true.
	    ret = true;
	    break;

	// Negative values and values of 55 or more land here. This includes the -1 that
	// getContentTypeCode returns for an unknown type, so an unrecognised MIME string is never
	// taken for a well-known code.
	default:

	    ret = false;

	} // switch (type)

	return ret;

    } // isWellKnownCode (int)

    /**
     * Gets the MIME type equivalent of a well-known content type
     * number.
     *
     * @param type	The WSP code for the desired content type.
     * @return		The MIME equivalent for the code, or
     *			<code>null</code> if not a well-known code.
     */

    public static String
    getContentType (final int type)
    {
	String ret;

	// Each case is the exact inverse of a branch in getContentTypeCode. For example, 30 gives
	// "image/jpeg", and getContentTypeCode("IMAGE/JPEG") gives 30 again, so a round trip through
	// both methods returns the spelling held in this table.
	switch (type)
	{
	case 0 :
	    ret = "*/*";
	    break;
	case 1 :
	    ret = "text/*";
	    break;
	case 2 :
	    ret = "text/html";
	    break;
	case 3 :
	    ret = "text/plain";
	    break;
	case 4 :
	    ret = "text/x-hdml";
	    break;
	case 5 :
	    ret = "text/x-ttml";
	    break;
	case 6 :
	    ret = "text/x-vCalendar";
	    break;
	case 7 :
	    ret = "text/x-vCard";
	    break;
	case 8 :
	    ret = "text/vnd.wap.wml";
	    break;
	case 9 :
	    ret = "text/vnd.wap.wmlscript";
	    break;
	case 10 :
	    ret = "text/vnd.wap.channel";
	    break;
	case 11 :
	    ret = "multipart/*";
	    break;
	case 12 :
	    ret = "multipart/mixed";
	    break;
	case 13 :
	    ret = "multipart/form-data";
	    break;
	case 14 :
	    ret = "multipart/byteranges";
	    break;
	case 15 :
	    ret = "multipart/alternative";
	    break;
	case 16 :
	    ret = "application/*";
	    break;
	case 17 :
	    ret = "application/java-vm";
	    break;
	case 18 :
	    ret = "application/x-www-form-urlencoded";
	    break;
	case 19 :
	    ret = "application/x-hdmlc";
	    break;
	case 20 :
	    ret = "application/vnd.wap.wmlc";
	    break;
	case 21 :
	    ret = "application/vnd.wap.wmlscriptc";
	    break;
	case 22 :
	    ret = "application/vnd.wap.channelc";
	    break;
	case 23 :
	    ret = "application/vnd.wap.uaprof";
	    break;
	case 24 :
	    ret = "application/vnd.wap.wtls-ca-certificate";
	    break;
	case 25 :
	    ret = "application/vnd.wap.wtls-user-certificate";
	    break;
	case 26 :
	    ret = "application/x-x509-ca-cert";
	    break;
	case 27 :
	    ret = "application/x-x509-user-cert";
	    break;
	case 28 :
	    ret = "image/*";
	    break;
	case 29 :
	    ret = "image/gif";
	    break;
	case 30 :
	    ret = "image/jpeg";
	    break;
	case 31 :
	    ret = "image/tiff";
	    break;
	case 32 :
	    ret = "image/png";
	    break;
	case 33 :
	    ret = "image/vnd.wap.wbmp";
	    break;
	case 34 :
	    ret = "application/vnd.wap.multipart.*";
	    break;
	case 35 :
	    ret = "application/vnd.wap.multipart.mixed";
	    break;
	case 36 :
	    ret = "application/vnd.wap.multipart.form-data";
	    break;
	case 37 :
	    ret = "application/vnd.wap.multipart.byteranges";
	    break;
	case 38 :
	    ret = "application/vnd.wap.multipart.alternative";
	    break;
	case 39 :
	    ret = "application/xml";
	    break;
	case 40 :
	    ret = "text/xml";
	    break;
	case 41 :
	    ret = "application/vnd.wap.wbxml";
	    break;
	case 42 :
	    ret = "application/x-x968-cross-cert";
	    break;
	case 43 :
	    ret = "application/x-x968-ca-cert";
	    break;
	case 44 :
	    ret = "application/x-x968-user-cert";
	    break;
	case 45 :
	    ret = "text/vnd.wap.si";
	    break;
	case 46 :
	    ret = "application/vnd.wap.sic";
	    break;
	case 47 :
	    ret = "text/vnd.wap.sl";
	    break;
	case 48 :
	    ret = "application/vnd.wap.slc";
	    break;
	case 49 :
	    ret = "text/vnd.wap.co";
	    break;
	case 50 :
	    ret = "application/vnd.wap.coc";
	    break;
	case 51 :
	    ret = "application/vnd.wap.multipart.related";
	    break;
	case 52 :
	    ret = "application/vnd.wap.sia";
	    break;
	case 53 :
	    ret = "text/vnd.wap.connectivity-xml";
	    break;
	case 54 :
	    ret = "application/vnd.wap.connectivity-wbxml";
	    break;

	default:

	    ret = null;
	    break;

	} // switch

	return ret;

    } // getContentType (int)

    /**
     * Gets the WSP well-known content type code of a given MIME type
     * value.
     *
     * @param mime	The MIME content type string.
     * @return		The code of the MIME type, or
     *			-1 if not a recognized MIME type.
     */

    public static int getContentTypeCode (final String mime)
    {
	// -1 is the not-found result, and it is kept when the input is null, empty or matches no
	// entry. isWellKnownCode(-1) is false, which is how callers fall back to text.
	int ret = -1;

	if ((mime != null) && (mime.length() > 0))
	{
	    // Matching ignores case but compares the whole string, with no trimming or splitting.
	    // "Text/HTML" gives 2, but " text/html" or "text/html;charset=utf-8" gives -1. The strings
	    // are all distinct, so the order of the chain does not change any result.
	    if (mime.equalsIgnoreCase ("*/*"))
		ret = 0;

	    else if (mime.equalsIgnoreCase("text/*"))
		ret = 1;

	    else if (mime.equalsIgnoreCase("text/html"))
		ret = 2;

	    else if (mime.equalsIgnoreCase("text/plain"))
		ret = 3;

	    else if (mime.equalsIgnoreCase("text/x-hdml"))
		ret = 4;

	    else if (mime.equalsIgnoreCase("text/x-ttml"))
		ret = 5;

	    else if (mime.equalsIgnoreCase("text/x-vCalendar"))
		ret = 6;

	    else if (mime.equalsIgnoreCase("text/x-vCard"))
		ret = 7;

	    else if (mime.equalsIgnoreCase("text/vnd.wap.wml"))
		ret = 8;

	    else if (mime.equalsIgnoreCase("text/vnd.wap.wmlscript"))
		ret = 9;

	    else if (mime.equalsIgnoreCase("text/vnd.wap.channel"))
		ret = 10;

	    else if (mime.equalsIgnoreCase("multipart/*"))
		ret = 11;

	    else if (mime.equalsIgnoreCase("multipart/mixed"))
		ret = 12;

	    else if (mime.equalsIgnoreCase("multipart/form-data"))
		ret = 13;

	    else if (mime.equalsIgnoreCase("multipart/byteranges"))
		ret = 14;

	    else if (mime.equalsIgnoreCase("multipart/alternative"))
		ret = 15;

	    else if (mime.equalsIgnoreCase("application/*"))
		ret = 16;

	    else if (mime.equalsIgnoreCase("application/java-vm"))
		ret = 17;

	    else if (mime.equalsIgnoreCase("application/x-www-form-urlencoded"))
		ret = 18;

	    else if (mime.equalsIgnoreCase("application/x-hdmlc"))
		ret = 19;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.wmlc"))
		ret = 20;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.wmlscriptc"))
		ret = 21;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.channelc"))
		ret = 22;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.uaprof"))
		ret = 23;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.wtls-ca-certificate"))
		ret = 24;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.wtls-user-certificate"))
		ret = 25;

	    else if (mime.equalsIgnoreCase("application/x-x509-ca-cert"))
		ret = 26;

	    else if  (mime.equalsIgnoreCase("application/x-x509-user-cert"))
		ret = 27;

	    else if (mime.equalsIgnoreCase("image/*"))
		ret = 28;

	    else if (mime.equalsIgnoreCase("image/gif"))
		ret = 29;

	    else if (mime.equalsIgnoreCase("image/jpeg"))
		ret = 30;

	    else if (mime.equalsIgnoreCase("image/tiff"))
		ret = 31;

	    else if (mime.equalsIgnoreCase("image/png"))
		ret = 32;

	    else if (mime.equalsIgnoreCase("image/vnd.wap.wbmp"))
		ret = 33;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.multipart.*"))
		ret = 34;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.multipart.mixed"))
		ret = 35;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.multipart.form-data"))
		ret = 36;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.multipart.byteranges"))
		ret = 37;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.multipart.alternative"))
		ret = 38;

	    else if (mime.equalsIgnoreCase("application/xml"))
		ret = 39;

	    else if (mime.equalsIgnoreCase("text/xml"))
		ret = 40;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.wbxml"))
		ret = 41;

	    else if (mime.equalsIgnoreCase("application/x-x968-cross-cert"))
		ret = 42;

	    else if (mime.equalsIgnoreCase("application/x-x968-ca-cert"))
		ret = 43;

	    else if (mime.equalsIgnoreCase("application/x-x968-user-cert"))
		ret = 44;

	    else if (mime.equalsIgnoreCase("text/vnd.wap.si"))
		ret = 45;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.sic"))
		ret = 46;

	    else if (mime.equalsIgnoreCase("text/vnd.wap.sl"))
		ret = 47;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.slc"))
		ret = 48;

	    else if (mime.equalsIgnoreCase("text/vnd.wap.co"))
		ret = 49;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.coc"))
		ret = 50;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.multipart.related"))
		ret = 51;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.sia"))
		ret = 52;

	    else if (mime.equalsIgnoreCase("text/vnd.wap.connectivity-xml"))
		ret = 53;

	    else if (mime.equalsIgnoreCase("application/vnd.wap.connectivity-wbxml"))
		ret = 54;

	    // else ret = -1 initially

	} // if mime is well-formed

	// The result is either a code from 0 to 54 or -1; no other value can come back.
	return ret;

    } // getContentTypeCode (String)

} // class WspContentTypes
