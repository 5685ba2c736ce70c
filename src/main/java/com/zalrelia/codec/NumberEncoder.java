/*
 * Writes an int as decimal digits, prefixes a '0' when DigitUtil.needsPadding says the digit count
 * calls for it, and passes the digit text to HexFormat.hexToBytes.
 */
package com.zalrelia.codec;

import com.zalrelia.DigitUtil;
import com.zalrelia.HexFormat;

public final class NumberEncoder {

    public static byte[] toPaddedDigits(int value) {
        String digits = Integer.toString(value);
        StringBuffer buffer = null;

        if (DigitUtil.needsPadding(digits.length())) {
            buffer = new StringBuffer();
            buffer.append("0").append(digits);
            digits = buffer.toString();
        }

        byte[] result = HexFormat.hexToBytes(digits);
        return result;
    }

}
