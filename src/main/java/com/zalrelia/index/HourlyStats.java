/*
 * Holds one day's message counts in 24 hourly buckets, with the day as an int fixed at
 * construction or by setDay. increment adds to the bucket for the current local hour, merge adds
 * in another record's buckets, and toHtmlRow renders the day, each bucket and the total as one
 * table row. The counts alone can be packed into a 96-byte array with toBytes and fromBytes, or
 * written together with the date through Externalizable.
 */
package com.zalrelia.index;

import com.zalrelia.ColorPalette;
import com.zalrelia.SimpleTime;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Calendar;

public final class HourlyStats implements Externalizable {

    /**
     * The public no-arg constructor that Externalizable needs also allocates the 24 buckets, which
     * readExternal then fills in place.
     */
    public HourlyStats() {
        this(SimpleTime.toDateInt(System.currentTimeMillis()));
    }

    public HourlyStats(int date) {
        super();
        m_date = date;
        m_hours = new int[24];
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    public final void finalize() {
        m_hours = null;
    }

    public final int getDay() {
        return m_date;
    }

    public final void setDay(int date) {
        m_date = date;
    }

    public final int total() {
        int t = 0;
        for (int i = 0; i < 24; i++) {
            t += m_hours[i];
        }
        return t;
    }

    public final void increment() {
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        // Uses the default Calendar time zone, so the bucket is the local hour; the current date
        // is not compared with m_date.
        int h = cal.get(Calendar.HOUR_OF_DAY);
        if (h >= 0 && h < 24) {
            m_hours[h]++;
        }
    }

    /**
     * Only the hour counts are added, and this record keeps its own date whatever the other
     * record's date is.
     */
    public final void merge(HourlyStats another) {
        for (int i = 0; i < 24; i++) {
            m_hours[i] += another.m_hours[i];
        }
    }

    public final String toHtmlRow(ColorPalette palette) {
        String row = "<tr>";
        {
            StringBuffer day = new StringBuffer();
            // The day cell shows month and day on two lines, taking m_date as year*10000 +
            // month*100 + day.
            int d = m_date % 10000;
            day.append(d / 100);
            day.append("<br>");
            day.append(d % 100);

            row += "<td align=\"right\" bgcolor=\"#cccccc\">"//
                    + "<font color=\"black\" size=\"2\">"//
                    + day.toString()//
                    + "</font></td>";
        }
        for (int i = 0; i < 24; i++) {
            row += "<td align=\"right\" bgcolor=\"" //
                    + palette.backgroundColor(m_hours[i]) //
                    + "\">" //
                    + "<font color=\"" //
                    + palette.textColor(m_hours[i]) //
                    + "\" size=\"-2\">" //
                    + m_hours[i] //
                    + "</font></td>";
        }
        row += "<td align=\"right\" bgcolor=\"#cccccc\">"//
                + "<b><font color=\"black\" size=\"2\">"//
                + total()//
                + "</font></b></td>";

        return row + "</tr>";
    }

    /**
     * Packs each hour as four big-endian bytes at offset hour*4, without the date; a count of 258
     * in hour 1 gives bytes 4 to 7 as 0, 0, 1, 2.
     */
    public final byte[] toBytes() {
        byte[] bytes = new byte[24 * 4];
        for (int i = 0; i < 24; i++) {
            int p = i << 2, v;
            for (int b = 0; b < 4; b++) {
                v = m_hours[i];
                v >>= (b << 3);
                bytes[p + 4 - b - 1] = (byte) v;
            }
        }
        return bytes;
    }

    /**
     * Reverses toBytes and overwrites all 24 counts while leaving the date as it is; an array
     * shorter than 96 bytes raises an index exception.
     */
    public final void fromBytes(byte[] bytes) {
        for (int i = 0; i < 24; i++) {
            int p = i << 2;
            m_hours[i] = 0;
            for (int b = 0; b < 4; b++) {
                m_hours[i] <<= 8;
                m_hours[i] |= bytes[p + b] & 0xFF;
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public final void writeExternal(ObjectOutput output) throws IOException {
        // Writes the date and then the 24 counts in order, and readExternal reads them back in the
        // same order.
        output.writeInt(m_date);
        for (int i = 0; i < m_hours.length; i++) {
            output.writeInt(m_hours[i]);
        }
    }

    /*
     * (non-Javadoc)
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public final void readExternal(ObjectInput input) throws IOException {
        m_date = input.readInt();
        for (int i = 0; i < m_hours.length; i++) {
            m_hours[i] = input.readInt();
        }
    }

    private int m_date;
    private int[] m_hours;
}
