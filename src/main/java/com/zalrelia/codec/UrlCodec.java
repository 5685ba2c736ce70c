package com.zalrelia.codec;

import com.zalrelia.Constants;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * The URL encoding of form values (application/x-www-form-urlencoded), in the charset of the forms.
 */
public final class UrlCodec {

    /**
     * Null stays null.
     */
    public static String encode(String text) {
        try {
            return (text != null) ? URLEncoder.encode(text, Constants.CHARSET) : null;
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * Text that is not valid URL encoding is returned as it is.
     */
    public static String decode(String text) {
        try {
            return (text != null) ? URLDecoder.decode(text, Constants.CHARSET) : null;
        } catch (Exception e) {
            return text;
        }
    }
}
