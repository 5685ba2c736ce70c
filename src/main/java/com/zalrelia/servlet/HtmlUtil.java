/*
 * Builds the HTML fragments of the console pages as strings: a banner, two-column form rows and a
 * property table sorted by name. Every field builder hands its markup to row, which puts the label
 * in a right-aligned 30% cell and the field in a 70% cell. Callers therefore wrap the rows in
 * their own table element. Values, options and property text pass through escape before they reach
 * attributes or cells, while labels, yes/no captions and the context path are inserted as given.
 * Several public methods simply forward their arguments to another builder.
 */
package com.zalrelia.servlet;

import com.zalrelia.HexFormat;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Pieces of the console pages: the banner, the rows of the forms (label on the left, field on
 * the right) and property tables.
 */
public final class HtmlUtil
{
    /**
     * Private, so the class is only used through its static methods.
     */
    private HtmlUtil()
    {
    }

    /**
     * The banner at the top of a page; with logo, the logo under contextPath follows it.
     */
    public static String buildHeader(String contextPath, boolean logo)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<div align=\"center\">\r\n");
        sb.append("<font face=\"幼圆\" size=\"4\" color=\"#FF0000\"><b>").append("无线技术无限").append("</b></font><br>\r\n");
        sb.append("<b><font face=\"Arial\" size=\"2\" color=\"#FF0000\">").append("www.wireless-lab.example").append("</font></b>\r\n");
        if (logo)
            sb.append("<p><img src=\"").append(contextPath).append("/images/logo.gif\"></p>\r\n");
        sb.append("</div>\r\n");
        sb.append("<hr>\r\n");
        return sb.toString();
    }

    public static String header(boolean logo)
    {
        // This and the next two helpers pass an empty context path, so any logo they show resolves
        // from the server root.
        return buildHeader("", logo);
    }

    public static String banner(boolean logo)
    {
        return buildHeader("", logo);
    }

    public static String pageHeader(boolean logo)
    {
        return buildHeader("", logo);
    }

    public static String nodeNotFound(int nodeID)
    {
        // The id is written with HexFormat.format, the same form in which parseNodeID reads nodeID
        // back from a request.
        return new StringBuffer().append("<p><font size=\"2\">").append("没有找到该节点").append("(nodeID=")
            .append(HexFormat.format(nodeID)).append(") !<br>\r\n")
            .append("Node not found, please refresh the tree and try again.</font></p>\r\n").toString();
    }

    private static String row(String label, String field)
    {
        return new StringBuffer().append("<tr><td width=\"30%\">\r\n")
            .append("<p align=\"right\"><font size=\"2\">").append(label).append("</font></p></td>\r\n")
            .append("<td width=\"70%\">").append(field).append("</td>\r\n")
            .append("</tr>\r\n").toString();
    }

    /**
     * A row with a text field of the given width, holding value (empty when null).
     */
    public static String textField(String name, String value, String label, int size)
    {
        StringBuffer field = new StringBuffer();
        field.append("<input type=\"text\" name=\"").append(name).append("\" size=\"").append(size)
            .append("\" value=\"").append(value != null ? escape(value) : "").append("\">");
        return row(label, field.toString());
    }

    public static String textRow(String name, String value, String label, int size)
    {
        return textField(name, value, label, size);
    }

    /**
     * A row with a list of choices; the first is chosen.
     */
    public static String selectField(String name, String label, String[] options)
    {
        StringBuffer field = new StringBuffer();
        field.append("<select name=\"").append(name).append("\">");
        // A null array gives a select with no options instead of failing; each option's text
        // serves as both its value and its caption.
        for (int i = 0; (options != null) && (i < options.length); i++)
            field.append("<option value=\"").append(escape(options[i])).append("\">").append(escape(options[i])).append("</option>");
        field.append("</select>");
        return row(label, field.toString());
    }

    public static String selectRow(String name, String label, String[] options)
    {
        return selectField(name, label, options);
    }

    /**
     * A row with two radio buttons sending "true" and "false".
     */
    public static String booleanField(String name, boolean value, String label, String yes, String no)
    {
        StringBuffer field = new StringBuffer();
        // Both buttons share one name, so the form sends only one of them, and exactly one carries
        // checked, chosen by value.
        field.append("<input type=\"radio\" name=\"").append(name).append("\" value=\"true\"").append(value ? " checked" : "")
            .append("><font size=\"2\">").append(yes).append("</font> ");
        field.append("<input type=\"radio\" name=\"").append(name).append("\" value=\"false\"").append(value ? "" : " checked")
            .append("><font size=\"2\">").append(no).append("</font>");
        return row(label, field.toString());
    }

    public static String choiceField(String name, boolean value, String label, String yes, String no)
    {
        return booleanField(name, value, label, yes, no);
    }

    /**
     * A table of the properties, sorted by name.
     */
    public static String toHtml(Properties properties)
    {
        // Keys are copied into a TreeMap under their toString, so rows come out in string order.
        // Two keys with the same text collapse into one row.
        TreeMap sorted = new TreeMap();
        Enumeration e = properties.keys();
        while (e.hasMoreElements())
        {
            Object name = e.nextElement();
            sorted.put(name.toString(), properties.get(name));
        }

        StringBuffer sb = new StringBuffer();
        sb.append("<table border='1' width='100%'>\r\n");
        Iterator i = sorted.keySet().iterator();
        while (i.hasNext())
        {
            String name = (String)i.next();
            // Names and values are both escaped, so markup inside a property shows as text.
            sb.append("<tr><td width=\"30%\"><p align=\"right\"><font size=\"2\">").append(escape(name))
                .append("</font></p></td><td width=\"70%\"><font size=\"2\">")
                .append(escape(String.valueOf(sorted.get(name)))).append("</font></td></tr>\r\n");
        }
        sb.append("</table>\r\n");
        return sb.toString();
    }

    public static String formatProperties(Properties properties)
    {
        return toHtml(properties);
    }

    private static String escape(String text)
    {
        // The text must not be null; the buffer starts at the input length because most text needs
        // no replacement.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            // Only these four characters are replaced and a single quote passes unchanged; every
            // attribute that takes escaped text here is written in double quotes.
            if (c == '<') sb.append("&lt;");
            else if (c == '>') sb.append("&gt;");
            else if (c == '&') sb.append("&amp;");
            else if (c == '"') sb.append("&quot;");
            else sb.append(c);
        }
        return sb.toString();
    }
}
