/*
 * Holds CR LF; lowercase crlf is non-final and can be reassigned.
 */
package com.zalrelia.http.util;

public final class LineSeparator {


    public static String crlf = "\r\n";
    public static final String CRLF = "\r\n";
}
