/*
 * Checks whether a code, or every character of a string, lies in 0–127.
 */
package com.zalrelia.http.util;

public final class AsciiChars {


    public final static boolean isAscii( int ch ) {
        if ((ch >= 0) && (ch <= 0x7f)) {
            return true;
        } else {
            return false;
        }
    }
    

    /**
     * An empty string returns true; a null one throws NullPointerException.
     */
    public final static boolean isAscii( String text ) {
        for(int i=0;i<text.length();i++) {
            if (!isAscii(text.charAt(i))) {
                return false;
            }
        }
        
        return true;
    }
}
