package com.zalrelia.codec;

import com.zalrelia.cngp.DataCoding;

/**
 * The data coding byte of the short message protocols and the charset name a message body keeps
 * for it: 0 us-ascii, 3 octet, 4 binary, 8 unicode, 15 gb2312. Other codings are "reserved"; an
 * unknown or missing charset name is coding 0.
 */
public final class ByteCodec {

    /** The charset name of the coding, as the CNGP packets name it. */
    public static String convert(byte coding) {
        return DataCoding.toName(coding);
    }

    /** The coding of the charset name; the match ignores case. */
    public static byte convert(String charset) {
        if (charset != null && charset.length() > 0) {
            if (charset.equalsIgnoreCase("octet"))
                return 0x03;
            if (charset.equalsIgnoreCase("binary"))
                return 0x04;
            if (charset.equalsIgnoreCase("unicode"))
                return 0x08;
            if (charset.equalsIgnoreCase("gb2312"))
                return 0x0F;
        }
        return 0x00;
    }

    public static String mapCoding(byte coding) {
        return convert(coding);
    }

    public static byte mapCoding(String charset) {
        return convert(charset);
    }

    public static String encode(byte coding) {
        return convert(coding);
    }

    public static byte encode(String charset) {
        return convert(charset);
    }

    public static String fromFormat(byte coding) {
        return convert(coding);
    }

    public static String toCharset(byte coding) {
        return convert(coding);
    }

    public static byte toFormat(String charset) {
        return convert(charset);
    }

    public static byte toDataCoding(String charset) {
        return convert(charset);
    }

    public static byte toCode(String charset) {
        return convert(charset);
    }

    public static byte codingOf(String charset) {
        return convert(charset);
    }

    public static int toInt(String charset) {
        return convert(charset);
    }

    /** The content as text for a store: UCS-2 and gb2312 are decoded, other codings byte by byte. */
    public static String encode(int coding, byte[] content) {
        return CharsetConverter.toText(content, javaCharset(coding));
    }

    /** The content of the text as a store keeps it, in the charset of the coding. */
    public static byte[] decode(int coding, String content) {
        return CharsetConverter.toBytes(content, javaCharset(coding));
    }

    private static String javaCharset(int coding) {
        switch (coding & 0x0F) {
            case 0x08:
                return "UTF-16BE";
            case 0x0F:
                return "gb2312";
            default:
                return "iso8859-1";
        }
    }
}
