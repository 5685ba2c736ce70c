/*
 * Packs message ids into a 64-bit long made from the current month, day and time, a fixed sequence
 * value chosen at construction and a 16-bit counter from SequenceCounter.nextLong. formatMsgId
 * reverses the packing into text, so an id from packId can be shown as "MM-dd HH:mm:ss
 * [sequence/counter]".
 */
package com.zalrelia.j.cmpp;

import com.zalrelia.SequenceCounter;
import com.zalrelia.codec.Base36;

import java.util.Calendar;

public final class MsgId extends SequenceCounter {
    private int sequence;

    /**
     * Reads the text as decimal first and falls back to Base36.parseBase36 when Integer.parseInt
     * throws. The Base36 result is cast to int.
     */
    public MsgId(final String integerText) {
        try {
            this.sequence = Integer.parseInt(integerText);
        }
        catch (Exception ex) {
            this.sequence = (int)Base36.parseBase36(integerText);
        }
    }

    // Bit layout from high to low: month, day(5), hour(5), minute(6), second(6), sequence(22), counter(16)
    public final long packId() {
        this.setNow();
        final Calendar instance;
        (instance = Calendar.getInstance()).setTimeInMillis(this.getTimeMillis());
        // Calendar fields 2, 5, 11, 12 and 13 are month (zero-based, hence the +1), day of month,
        // hour of day, minute and second. The sequence is cut to 22 bits, so 0x400001 packs as 1.
        // The counter is cut to 16 bits, so with sequence 5 and counter 7 the low 38 bits equal (5
        // << 16) | 7 = 327687.
        final long n = (((((((0L | instance.get(2) + 1) << 5 | instance.get(5)) << 5 | instance.get(11)) << 6
                | instance.get(12)) << 6 | instance.get(13)) << 22 | this.sequence & 0x3FFFFFL) << 16)
                | super.nextLong() & 0xFFFFL;
        return n;
    }

    public static String formatMsgId(final long id) {
        // The shifts mirror packId: counter in bits 0 to 15, sequence in 16 to 37, second from 38,
        // minute from 44, hour from 50, day from 55 and month from 60.
        final int counter = (int)(id & 0xFFFFL);
        final int sequence = (int)(id >>> 16 & 0x3FFFFFL);
        final int second = (int)(id >>> 38 & 0x3FL);
        final int minute = (int)(id >>> 44 & 0x3FL);
        final int hour = (int)(id >>> 50 & 0x1FL);
        final int day = (int)(id >>> 55 & 0x1FL);
        final int month = (int)(id >>> 60 & 0x1FL);
        final StringBuffer sb;
        (sb = new StringBuffer()).append(month);
        // Single-digit fields get a '0' inserted just before their last character. For example,
        // month 3, day 7, hour 14, minute 5, second 9, sequence 5 and counter 7 give "03-07
        // 14:05:09 [5/7]".
        if (month <= 9) {
            sb.insert(0, '0');
        }
        sb.append('-').append(day);
        if (day <= 9) {
            sb.insert(sb.length() - 1, '0');
        }
        sb.append(' ').append(hour);
        if (hour <= 9) {
            sb.insert(sb.length() - 1, '0');
        }
        sb.append(':').append(minute);
        if (minute <= 9) {
            sb.insert(sb.length() - 1, '0');
        }
        sb.append(':').append(second);
        if (second <= 9) {
            sb.insert(sb.length() - 1, '0');
        }
        sb.append(" [").append(sequence).append('/').append(counter).append(']');
        final String s = sb.toString();
        return s;
    }
}
