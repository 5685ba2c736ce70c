/*
 * Counts messages between two named gateways per day and per hour, and renders the counts as an
 * HTML table. Each HourlyStats in m_records holds one day. tick finds or creates today's record,
 * trims the oldest day when more than m_maxDays are kept, and bumps the current hour. addRecord
 * merges or inserts a given record by its day. toHtml walks the records in list order, printing
 * one row each plus a grand total, and takes the start date from the first record.
 */
package com.zalrelia.index;

import com.zalrelia.ColorPalette;
import com.zalrelia.SimpleTime;

import java.util.Vector;

public final class GatewayStats {

    public GatewayStats() {
        super();
        m_records = new Vector<HourlyStats>();
        // -1 means no day limit, because tick trims only when m_maxDays is above zero.
        m_maxDays = -1;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#finalize()
     */
    public final void finalize() {
        m_fromName = null;
        m_toName = null;
        if (m_records != null) {
            m_records.removeAllElements();
            m_records = null;
        }
    }

    public final int getMaxDays() {
        return m_maxDays;
    }

    public final void setMaxDays(int days) {
        m_maxDays = days;
    }

    public final void setFromName(String name) {
        m_fromName = name;
    }

    public final void setToName(String name) {
        m_toName = name;
    }

    public final boolean isEmpty() {
        return m_records.isEmpty();
    }

    /**
     * Returns the live Vector, so changes the caller makes show up in this object and in the next
     * toHtml.
     */
    public final Vector getRecords() {
        return m_records;
    }

    /**
     * Keeps the list sorted by day ascending, provided it already is, by walking until it meets a
     * record whose day is the same or later. With records for days 5 and 9, adding day 7 inserts
     * it at index 1. Adding day 9 merges its hours into the stored record and the passed object is
     * not kept. Adding day 12 reaches the end and is appended.
     */
    public final void addRecord(HourlyStats stats) {
        int i = 0;
        HourlyStats r;
        while (i < m_records.size()) {
            r = (HourlyStats) m_records.get(i);
            int t = stats.getDay() - r.getDay();
            if (t <= 0) {
                if (t == 0) {
                    r.merge(stats);
                } else {
                    m_records.insertElementAt(stats, i);
                }
                return;
            }
            // could not set stats, check next one
            i++;
        }
        // appended as the last element
        m_records.add(stats);
    }

    /**
     * Records one message now: today's date int selects the record, and HourlyStats.increment
     * reads the clock again to pick the hour.
     */
    public final void tick() {
        int t = SimpleTime.toDateInt(System.currentTimeMillis());
        int key = t;
        // find stats
        HourlyStats stats = null;
        for (int i = 0; i < m_records.size(); i++) {
            HourlyStats rs = (HourlyStats) m_records.get(i);
            if (rs != null && rs.getDay() == key) {
                stats = rs;
                break;
            }
        }
        if (stats == null) {
            // create new item
            stats = new HourlyStats(t);
            // A new day is appended at the end rather than placed through addRecord, so the list
            // stays sorted only while ticks come with non-decreasing dates.
            m_records.add(stats);
            // cleanup if needed
            if (m_maxDays > 0 && m_records.size() > m_maxDays) {
                // The oldest day is found by scanning for the smallest value rather than taking
                // index 0, so it is found even when the list is out of order.
                int first = Integer.MAX_VALUE; // find the oldest item
                for (int i = 0; i < m_records.size(); i++) {
                    HourlyStats rs = (HourlyStats) m_records.get(i);
                    if (rs != null && rs.getDay() < first) {
                        first = rs.getDay();
                    }
                }
                // remove the oldest item
                key = first;
                for (int i = 0; i < m_records.size(); i++) {
                    HourlyStats rs = (HourlyStats) m_records.get(i);
                    if (rs != null && rs.getDay() == key) {
                        // Only the first record with that day is removed, and break ends the loop
                        // before the shifted indexes are revisited.
                        m_records.remove(i);
                        break;
                    }
                }
            }
        }
        stats.increment();
    }

    /**
     * Builds the whole table as one string. It holds a title naming m_fromName and m_toName and a
     * 26-column header (day label, hours 0 to 23, total). It then adds one row per record from
     * HourlyStats.toHtmlRow and a footer with the start date and the sum. A null name prints as
     * "null".
     */
    public final String toHtml(ColorPalette palette) {
        // main head
        String html = "" //
                + "<table cellspacing=\"0\" cellpadding=\"2\" width=\"100%\" border=\"0\">" //
                + "<tr>" // start
                + "<td valign=\"center\" colspan=\"26\" height=\"30\">" //
                + "<b><font size=\"2\" color=\"white\">" //
                + "从网关(name=\"" + m_fromName + "\")到网关(name=\"" + m_toName + "\")的消息统计" //
                + "</font></b></td>" //
                + "</tr>" // end
        ;
        // hourly head
        html += "<tr>" + "<td align=\"middle\" bgcolor=\"darkblue\" colspan=\"26\"><font size=\"2\" color=\"white\">" //
                + "<b>24小时分段统计记录</b>" //
                + "</font></td></tr>" //
        ;
        // shared head for hourly and daily records
        html += "<tr>" //
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#cccccc\"><b><font color=\"black\" size=\"2\">日</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">0</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">1</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">2</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">3</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">4</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">5</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">6</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">7</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">8</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">9</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">10</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">11</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">12</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">13</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">14</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">15</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">16</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">17</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">18</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">19</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">20</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">21</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">22</font></b></td>"//
                + "<td align=\"right\" width=\"4%\" bgcolor=\"#eeeeee\"><b><font color=\"black\" size=\"2\">23</font></b></td>"//
                + "<th align=\"middle\" bgcolor=\"#cccccc\"><font color=\"black\" size=\"2\">合</font></th>" //
                + "</tr>";
        // Sum of every record's total(), so once maxDays has trimmed the list it covers only the
        // days still kept.
        int total = 0;
        {
            for (int i = 0; i < m_records.size(); i++) {
                HourlyStats stats = (HourlyStats) m_records.get(i);
                html += stats.toHtmlRow(palette);
                total += stats.total();
            }
        }
        HourlyStats stats = null;
        if (m_records.size() > 0) {
            // The start date comes from the first element, which is the oldest day only while the
            // list is sorted; with no records today's date is shown.
            stats = (HourlyStats) m_records.firstElement();
        }
        int first = (stats != null) ? stats.getDay() : SimpleTime.toDateInt(System.currentTimeMillis());
        StringBuffer start = new StringBuffer();
        // Treats the int as year*10000 + month*100 + day and prints the parts without zero
        // padding, so month 3 and day 7 appear as -3-7 after the year.
        start.append(first / 10000);
        start.append('-');
        int d = first % 10000;
        start.append(d / 100);
        start.append('-');
        start.append(d % 100);
        // main tail
        html += "<tr>" //
                + "<td align=\"middle\" bgcolor=\"darkblue\" colspan=\"26\"><font size=\"2\" color=\"white\">"//
                + "<b>自" + start.toString() + "起到现在总共有：</b></font>"//
                + "<b><font size=\"2\"  color=\"yellow\">" + total + "条消息</font></b>"//
                + "</td></tr>" //
        ;
        // table end
        html += "</table>";
        return html;
    }

    // fields
    private Vector m_records;
    private int m_maxDays;
    private String m_fromName;
    private String m_toName;
}
