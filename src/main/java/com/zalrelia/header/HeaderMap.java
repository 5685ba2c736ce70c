/*
 * Keeps a header field's name and main value in the inherited fields, and its parameters in an
 * ordered vector that is searched by name. setHeaderString fills both from text, and
 * toHeaderString writes them back, quoting values as needed. A parsed line can therefore be edited
 * through put, get and remove and then written out again.
 */
package com.zalrelia.header;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A header field with parameters, "Name: value; a=b; c=\"d e\"". Parameters keep their order and
 * are looked up by name without regard to case.
 */
public class HeaderMap extends HeaderField {

    /**
     * Holds ServParamInfo entries in insertion order. add may store duplicate names, but find and
     * everything built on it see only the first.
     */
    private final Vector parameters = new Vector();

    public HeaderMap() {
    }

    public HeaderMap(String name, String value) {
        super(name, value);
    }

    public final void add(ServParamInfo parameter) {
        parameters.addElement(parameter);
    }

    public final Enumeration elements() {
        return parameters.elements();
    }

    public final int size() {
        return parameters.size();
    }

    /**
     * Linear scan that returns the first parameter whose name equals the argument ignoring case.
     * Entries with a null name are skipped, and a null argument matches nothing.
     */
    private ServParamInfo find(String name) {
        for (int i=0; i<parameters.size(); i++) {
            ServParamInfo parameter = (ServParamInfo) parameters.elementAt(i);
            if (parameter.getName() != null && parameter.getName().equalsIgnoreCase(name))
                return parameter;
        }
        return null;
    }

    /**
     * Replaces the value of a parameter of that name, or adds one.
     */
    public final void put(String name, String value) {
        // Because find ignores case, put("CHARSET", v) on a stored "charset" changes its value but
        // keeps the stored spelling of the name.
        ServParamInfo parameter = find(name);
        if (parameter != null)
            parameter.setValue(value);
        else
            add(new ServParamInfo(name, value));
    }

    public final String get(String name) {
        ServParamInfo parameter = find(name);
        return parameter != null ? parameter.getValue() : null;
    }

    public final String getParameter(String name) {
        return get(name);
    }

    public final boolean hasParameter(String name) {
        return find(name) != null;
    }

    /**
     * Removes only the first match; a second parameter of the same name added through add stays.
     */
    public final void remove(String name) {
        ServParamInfo parameter = find(name);
        if (parameter != null)
            parameters.removeElement(parameter);
    }

    /**
     * Parses "Name: value; a=b; c=\"d;e\"": quoted parameter values may hold ';' and lose their
     * quotes. Earlier parameters are dropped.
     */
    public final void setHeaderString(String text) {
        parameters.removeAllElements();
        // Without a colon the name becomes null and, since colon + 1 is 0, the whole text is read
        // as value and parameters.
        int colon = text.indexOf(':');
        setName(colon >= 0 ? text.substring(0, colon).trim() : null);
        String rest = text.substring(colon + 1);

        Vector items = new Vector();
        StringBuffer item = new StringBuffer();
        boolean quoted = false;
        for (int i=0; i<rest.length(); i++) {
            char c = rest.charAt(i);
            // The quote itself is still appended to the item; the toggle only stops a ';' between
            // quotes from splitting, so c="d;e" stays one item.
            if (c == '"')
                quoted = !quoted;
            if (c == ';' && !quoted) {
                items.addElement(item.toString().trim());
                item.setLength(0);
            }
            else
                item.append(c);
        }
        // The text after the last separator is added here, so items has at least one element and
        // elementAt(0) below always exists.
        items.addElement(item.toString().trim());

        setValue((String) items.elementAt(0));
        for (int i=1; i<items.size(); i++) {
            String parameter = (String) items.elementAt(i);
            if (parameter.length() <= 0)
                continue;
            int eq = parameter.indexOf('=');
            // A parameter without '=' gets a null value and keeps its whole trimmed text as its
            // name, as q does in "text/plain; q".
            String value = eq >= 0 ? parameter.substring(eq + 1).trim() : null;
            if (value != null && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
                value = value.substring(1, value.length() - 1);
            add(new ServParamInfo(eq >= 0 ? parameter.substring(0, eq).trim() : parameter, value));
        }
    }

    /**
     * Values with spaces or separators are quoted; a parameter without a value is written bare.
     */
    public String toHeaderString() {
        StringBuffer buffer = new StringBuffer(super.toHeaderString());
        for (int i=0; i<parameters.size(); i++) {
            ServParamInfo parameter = (ServParamInfo) parameters.elementAt(i);
            buffer.append("; ").append(parameter.getName());
            String value = parameter.getValue();
            if (value == null)
                continue;
            buffer.append('=');
            // An empty value is quoted so it is written as "" rather than nothing; otherwise
            // quoting starts at the first space, tab or separator found.
            boolean quote = value.length() <= 0;
            for (int j=0; j<value.length() && !quote; j++)
                quote = " \t()<>@,;:\\\"/[]?=".indexOf(value.charAt(j)) >= 0;
            if (quote)
                buffer.append('"').append(value).append('"');
            else
                buffer.append(value);
        }
        return buffer.toString();
    }
}
