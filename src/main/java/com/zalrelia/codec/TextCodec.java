package com.zalrelia.codec;

/**
 * Text of short messages: UCS-2 (the "unicode" charset, data coding 8) to and from the bytes of
 * another charset such as gb2312 (data coding 15). Each method gives null when it cannot convert.
 */
public final class TextCodec {

    private static final String UNICODE = "UTF-16BE";

    /** The UCS-2 bytes of the text. */
    public static byte[] encode(String text) {
        return CharsetConverter.toBytes(text, UNICODE);
    }

    public static byte[] encodeText(String text) {
        return encode(text);
    }

    /** The text of UCS-2 bytes. */
    public static String decodeUnicode(byte[] data) {
        return CharsetConverter.toText(data, UNICODE);
    }

    /** UCS-2 bytes converted to the bytes of the charset. */
    public static byte[] encode(byte[] unicode, String charset) {
        return CharsetConverter.convert(unicode, UNICODE, charset);
    }

    /** Bytes of the charset converted to UCS-2 bytes. */
    public static byte[] decode(byte[] data, String charset) {
        return CharsetConverter.convert(data, charset, UNICODE);
    }

    public static byte[] encodeText(byte[] unicode, String charset) {
        return encode(unicode, charset);
    }

    public static byte[] decodeText(byte[] data, String charset) {
        return decode(data, charset);
    }

    public static byte[] convert(byte[] unicode, String charset) {
        return encode(unicode, charset);
    }

    public static byte[] convertTo(byte[] unicode, String charset) {
        return encode(unicode, charset);
    }

    public static byte[] convertFrom(byte[] data, String charset) {
        return decode(data, charset);
    }
}
