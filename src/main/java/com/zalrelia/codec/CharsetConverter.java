/*
 * Converts between strings and bytes with named charsets through the standard String methods. Any
 * failure becomes a null result after the exception message is printed to standard output and,
 * when the debug flag is on, the input is logged through SimpleLog. The null returned for empty
 * input looks the same as a failure to callers.
 */
package com.zalrelia.codec;

import com.zalrelia.HexFormat;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

public final class CharsetConverter {

    /**
     * A null or empty value returns null without calling getBytes; an unknown charset name throws
     * UnsupportedEncodingException, which is caught below.
     */
    public static byte[] toBytes(String value, String charset) {
        byte[] result = null;
        try {
            if (value != null && value.length() > 0) {
                result = value.getBytes(charset);
            }
            return result;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9219431387180826624L)) {
                SimpleLog.newBuffer("CharsetConverter", "convert").message().append(" value(").append(value).append(") of coding(").append(charset).append(") !").flush();
            }
            System.out.println(
                    new StringBuffer().append("CharsetConverter.convert : ").append(e.getMessage()).toString());
            System.out.println("CharsetConverter.convert : unexpected exit !");
        }

        return null;
    }

    /**
     * Same null-or-empty rule as toBytes; malformed bytes don't throw here, because new String
     * replaces them.
     */
    public static String toText(byte[] bytes, String charset) {
        String result = null;
        try {
            if (bytes != null && bytes.length > 0) {
                result = new String(bytes, charset);
            }
            return result;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9219431387180826624L)) {
                SimpleLog.newBuffer("CharsetConverter", "convert").message().append(" bytes(").append(HexFormat.toHex(bytes)).append(") of coding(")
                        .append(charset)
                        .append(") !").flush();
            }
            System.out.println(
                    new StringBuffer().append("CharsetConverter.convert : ").append(e.getMessage()).toString());
            System.out.println("CharsetConverter.convert : unexpected exit !");
        }

        return null;
    }

    /**
     * Decodes with oldCharset, then encodes with newCharset, so characters the new charset can't
     * map become its replacement bytes. There is no empty check, and null bytes throw a
     * NullPointerException that the catch handles.
     */
    public static byte[] convert(byte[] bytesOld, String oldCharset, String newCharset) {
        byte[] result = null;
        try {

            String value = new String(bytesOld, oldCharset);
            result = value.getBytes(newCharset);
            return result;
        } catch (Exception e) {
            if (DebugFlags.isEnabled(-9219431387180826624L)) {
                SimpleLog.newBuffer("CharsetConverter", "convert").message().append(" bytes(0x").append(HexFormat.toHex(bytesOld)).append(") of coding(")
                        .append(oldCharset)
                        .append(") to coding(").append(newCharset).append(") !").flush();
            }
            System.out.println(
                    new StringBuffer().append("CharsetConverter.convert : ").append(e.getMessage()).toString());
            System.out.println("CharsetConverter.convert : unexpected exit !");
        }

        return null;
    }
}
