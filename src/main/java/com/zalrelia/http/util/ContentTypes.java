/*
 * Classifies MIME content-type strings by plain string matching, and maps them to a charset or a
 * file extension. Every method is a static, stateless check that returns a fixed answer for null.
 * Most tests are case-sensitive prefix matches with startsWith, so parameters such as "; charset="
 * after the type still match. The xml and smil checks and isMultipartRelated instead compare the
 * whole string, ignoring case.
 */
package com.zalrelia.http.util;

import com.zalrelia.Constants;

public final class ContentTypes {


    /**
     * Treats any type beginning with "text", plus exactly application/xml or application/smil, as
     * textual; "TEXT/plain" fails because the prefix test is case-sensitive, while
     * "Application/XML" passes.
     */
    public final static boolean isTextualContentType( String contentType ) {
        // content-type 이 null 이거나 정의하지 않았을 경우
        // textual data 형식이 아닌 것으로 간주한다.
        if ((contentType == null) || (contentType.length() <= 0)) {
            return false;
        }
        
        if (contentType.startsWith("text")) {
            return true;
        }

        // This is a whole-string comparison, so "application/xml; charset=utf-8" does not match
        // here and falls through to false.
        if (contentType.equalsIgnoreCase("application/xml")) {
            return true;
        }
        
        if (contentType.equalsIgnoreCase("application/smil")) {
            return true;
        }

        return false;
    }
    
    /**
     * Follows the same cases as isTextualContentType: the two application types get "utf8", and
     * everything else, including null, textual and unknown types, gets Constants.defaultCharset.
     */
    public final static String getCharset( String contentType ) {
        // content-type이 null이거나 정의하지 않았을 경우
        // 기본 charset으로 간주한다.
        if ((contentType == null) || (contentType.length() <= 0)) {
            return Constants.defaultCharset;
        }
        
        // Charset parameters inside the value are not parsed, so "text/plain; charset=iso-8859-1"
        // still yields the default.
        if (contentType.startsWith("text")) {
            return Constants.defaultCharset;
        }

        if (contentType.equalsIgnoreCase("application/xml")) {
            return "utf8";
        }
        
        if (contentType.equalsIgnoreCase("application/smil")) {
            return "utf8";
        }

        return Constants.defaultCharset;
    }

    
    /**
     * Prefix test, so "text/xml; charset=utf-8" is true, while "application/xml" and null are
     * false.
     */
    public final static boolean isTextXml( String contentType ) {
        if (contentType != null) {
            if (contentType.startsWith("text/xml")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same prefix rule as isTextXml, applied to text/plain.
     */
    public final static boolean isPlainText( String contentType ) {
        if (contentType != null) {
            if (contentType.startsWith("text/plain")) {
                return true;
            }
        }

        return false;
    }


    /**
     * ex) <br>
     * (1) multipart/mixed<br>
     * (2) multipart/alternative<br>
     * (3) multipart/related<br>
     * (4) multipart/form-data
     * <br>
     * @param contentType
     * @return true/false
     */
    public final static boolean isMultipart( String contentType ) {
        // Any multipart subtype or the WAP multipart family matches by prefix, so
        // "multipart/related; type=x" is true but "Multipart/mixed" is false.
        if ((contentType == null) || (contentType.length() <= 0)) {
            return false;
        }
        
        if (contentType.startsWith("multipart")) {
            return true;
        }
        
        if (contentType.startsWith("application/vnd.wap.multipart")) {
            return true;
        }

        return false;
    }
    
    /**
     * Unlike isMultipart, this needs the exact type, ignoring case; a value that carries
     * parameters, such as "multipart/related; type=application/smil", returns false.
     */
    public final static boolean isMultipartRelated( String contentType ) {
        if ((contentType == null) || (contentType.length() <= 0)) {
            return false;
        }
        
        if (contentType.equalsIgnoreCase("multipart/related")) {
            return true;
        }
        
        if (contentType.equalsIgnoreCase("application/vnd.wap.multipart.related")) {
            return true;
        }

        return false;
    }

    /**
     * Prefix match on the WAP MMS message type; null gives false.
     */
    public final static boolean isMmsMessage( String contentType ) {
        if (contentType != null) {
            if (contentType.startsWith("application/vnd.wap.mms-message")) {
                return true;
            }
        }

        return false;
    }

    /**
     * True for multipart/form-data with or without a boundary parameter; isMultipart also accepts
     * these values.
     */
    public final static boolean isFormData( String contentType ) {
        if (contentType != null) {
            if (contentType.startsWith("multipart/form-data")) {
                return true;
            }
        }

        return false;
    }

    /**
     * Prefix match, so a trailing charset parameter still counts; null gives false.
     */
    public final static boolean isFormUrlEncoded( String contentType ) {
        if (contentType != null) {
            if (contentType.startsWith("application/x-www-form-urlencoded")) {
                return true;
            }
        }

        return false;
    }


    /**
     * Returns the dotted extension of the first prefix that matches, in the order below, or null
     * for null and empty input; "image/jpeg" yields ".jpg", and "text/vnd.wap.wmlscriptc" gives
     * ".wmls" because only prefixes are compared.
     */
    public final static String getFileExtension( String contentType ) {
        if ((contentType == null) || (contentType.length() <= 0)) {
            return null;
        }

        // text group
        if (contentType.startsWith("text/plain")) {
            return ".txt";
        }

        if (contentType.startsWith("text/xml")) {
            return ".xml";
        }

        if (contentType.startsWith("text/html")) {
            return ".html";
        }

        // wmlscript must be checked before its prefix "text/vnd.wap.wml"
        if (contentType.startsWith("text/vnd.wap.wmlscript")) {
            return ".wmls";
        }
        
        if (contentType.startsWith("text/vnd.wap.wml")) {
            return ".wml";
        }

        // image group
        if (contentType.startsWith("image/gif")) {
            return ".gif";
        }
        
        if (contentType.startsWith("image/jpeg")) {
            return ".jpg";
        }

        if (contentType.startsWith("image/png")) {
            return ".png";
        }

        if (contentType.startsWith("image/tiff")) {
            return ".tiff";
        }
        
        if (contentType.startsWith("image/vnd.wap.wbmp")) {
            return ".wbmp";
        }
        
        
        // audio
        if (contentType.startsWith("audio/amr")) {
            return ".amr";
        }

        if (contentType.startsWith("audio/midi")) {
            return ".midi";
        }

        if (contentType.startsWith("audio/wav")) {
            return ".wav";
        }

        // video
        if (contentType.startsWith("video/3gpp")) {
            return ".3gpp";
        }
        
        if (contentType.startsWith("video/mp4")) {
            return ".mp4";
        }

        if (contentType.startsWith("video/mpeg")) {
            return ".mpeg";
        }
        
        // application group
        if (contentType.startsWith("application/smil")) {
            return ".smil";
        }
        
        if (contentType.startsWith("application/zip")) {
            return ".zip";
        }
        
        
        // Callers must handle null, which also comes back for unlisted types such as
        // application/octet-stream.
        return null;
    }
}
