package com.zalrelia.header.parse;

/**
 * The WSP well-known header field names; the index is the field code without its high bit.
 */
public final class HeaderFieldTable {

    private static final String[] names = {
        "Accept", "Accept-Charset", "Accept-Encoding", "Accept-Language",
        "Accept-Ranges", "Age", "Allow", "Authorization",
        "Cache-Control", "Connection", "Content-Base", "Content-Encoding",
        "Content-Language", "Content-Length", "Content-Location", "Content-MD5",
        "Content-Range", "Content-Type", "Date", "Etag",
        "Expires", "From", "Host", "If-Modified-Since",
        "If-Match", "If-None-Match", "If-Range", "If-Unmodified-Since",
        "Location", "Last-Modified", "Max-Forwards", "Pragma",
        "Proxy-Authenticate", "Proxy-Authorization", "Public", "Range",
        "Referer", "Retry-After", "Server", "Transfer-Encoding",
        "Upgrade", "User-Agent", "Vary", "Via",
        "Warning", "WWW-Authenticate", "Content-Disposition", "X-Wap-Application-Id",
        "X-Wap-Content-URI", "X-Wap-Initiator-URI", "Accept-Application", "Bearer-Indication",
        "Push-Flag", "Profile", "Profile-Diff", "Profile-Warning",
        "Expect", "TE", "Trailer", "Accept-Charset",
        "Accept-Encoding", "Cache-Control", "Content-Range", "X-Wap-Tod",
        "Content-ID", "Set-Cookie", "Cookie", "Encoding-Version",
        "Profile-Warning", "Content-Disposition", "X-WAP-Security", "Cache-Control"
    };

    public static boolean isKnownIndex(int index) {
        return index >= 0 && index < names.length;
    }

    /**
     * The high bit is ignored, so both an index and a field code byte give the name; null if
     * unknown.
     */
    public static String nameOf(int code) {
        return isKnownIndex(code & 0x7F) ? names[code & 0x7F] : null;
    }

    /**
     * Names match without regard to case; a name listed twice gives its first index, -1 if none.
     */
    public static int indexOf(String name) {
        for (int i=0; name != null && i<names.length; i++) {
            if (names[i].equalsIgnoreCase(name))
                return i;
        }
        return -1;
    }

    /**
     * A field code byte is the index with the high bit set.
     */
    public static boolean isKnownCode(int code) {
        return (code & 0x80) != 0 && isKnownIndex(code & 0x7F);
    }

    public static int codeOf(String name) {
        int index = indexOf(name);
        return index >= 0 ? index | 0x80 : -1;
    }
}
