package com.zalrelia.header;

/**
 * One header field, "Name: value". Names are interned, so the header classes may compare them
 * with ==; several fields of one name are chained through next.
 */
public class HeaderField extends ServParamInfo {

    private HeaderField next;

    public HeaderField() {
    }

    public HeaderField(String name, String value) {
        setName(name);
        setValue(value);
    }

    public final void setName(String name) {
        super.setName(name != null ? name.intern() : null);
    }

    public final boolean isEmpty() {
        String value = getValue();
        return value == null || value.length() <= 0;
    }

    public final HeaderField getNext() {
        return next;
    }

    public final void setNext(HeaderField next) {
        this.next = next;
    }

    public String toHeaderString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getName()).append(": ");
        if (getValue() != null)
            buffer.append(getValue());
        return buffer.toString();
    }
}
