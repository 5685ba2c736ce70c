/*
 * Decodes a header value that is either a plain text value or a length-prefixed block holding a
 * charset code and a byte string, and returns it as a Java string. The first byte is peeked with
 * mark and reset to choose the form, so the stream must support mark. In the length form the
 * charset code is taken from one or two bytes and then mapped to a Java charset name for turning
 * the bytes into text. Known codes without a case below give null.
 */
package com.zalrelia.mms.pdu;

import com.zalrelia.SerialUtil;
import com.zalrelia.header.CharsetCodes;
import com.zalrelia.wsp.LengthCodec;
import com.zalrelia.wsp.ValueStreamCodec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class EncodedStringDecoder {

    public static String decode(InputStream container)
            throws IOException {
        String s1;
        int i;
        int k;
        int j;
        int l;
        // Peeking one byte and resetting leaves the stream where it was for whichever reader is
        // chosen next.
        container.mark(1);
        k = container.read();
        container.reset();
        if (!LengthCodec.isLength(k))
            return ValueStreamCodec.readValue(container);
        if ((i = LengthCodec.readLength(container)) < 0)
            throw new IOException("invalid value length(" + i + ")");
        // Reading exactly the declared length into its own buffer leaves the outer stream
        // positioned after this value, even if the inner parse stops early.
        ByteArrayInputStream value = new ByteArrayInputStream(SerialUtil.readBytes(container, i));
        // the value starts with the charset as a short integer (high bit set)
        if (((l = value.read()) & 0x80) == 0)
            throw new IOException("invalid short integer(" + l + ")");
        // If the low seven bits alone are not a known charset, they become the high byte of a
        // two-byte code with the whole next byte as the low byte. For example, 7 followed by 0xEA
        // gives 7 << 8 | 0xEA = 2026.
        if (!CharsetCodes.isKnown(j = l & 0x7f))
            if (!CharsetCodes.isKnown(j = j << 8 | value.read() & 0xff))
                throw new IOException("unrecognizable charset(" + j + ")");
        // The rest of the value is the string bytes, read from the buffered copy.
        byte[] bytes = ValueStreamCodec.readByteString(value);
        value.close();
        if (!CharsetCodes.isKnown(j))
            return new String(bytes, "utf8");

        switch (j) {
            // ascii
            case 3: {
                s1 = new String(bytes, "us-ascii");
                break;
            }

            // latin1
            case 4: {
                s1 = new String(bytes, "iso8859-1");
                break;
            }

            // latin2
            case 5: {
                s1 = new String(bytes, "iso8859-2");
                break;
            }

            // latin3
            case 6: {
                s1 = new String(bytes, "iso8859-3");
                break;
            }

            // latin4
            case 7: {
                s1 = new String(bytes, "iso8859-4");
                break;
            }

            // latin/cyrillic
            case 8: {
                s1 = new String(bytes, "iso8859-5");
                break;
            }

            // latin/arabic
            case 9: {
                s1 = new String(bytes, "iso8859-6");
                break;
            }

            // latin/greek
            case 10: {
                s1 = new String(bytes, "iso8859-7");
                break;
            }

            // latin/hebrew
            case 11: {
                s1 = new String(bytes, "iso8859-8");
                break;
            }

            // latin5
            case 12: {
                s1 = new String(bytes, "iso8859-9");
                break;
            }

            // shift-jis (japanese)
            case 17: {
                s1 = new String(bytes, "sjis");
                break;
            }

            // big5
            case 2026: {
                s1 = new String(bytes, "big5");
                break;
            }

            // unicode
            case 1000: {
                s1 = new String(bytes, "unicode");
                break;
            }

            // utf-8
            case 106: {
                s1 = new String(bytes, "utf8");
                break;
            }

            default: {
                s1 = null;
            }
        }
        return s1;
    }

}
