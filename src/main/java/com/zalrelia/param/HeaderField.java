package com.zalrelia.param;

/**
 * A header entry, written as "Name: value".
 */
public class HeaderField extends ParamEntry
{
    public HeaderField()
    {
        super(1, null);
    }

    public HeaderField(String name)
    {
        super(1, name);
    }

    /**
     * Takes name and value from a "Name: value" line; a line without ':' leaves no name, so the
     * field is not valid.
     */
    public final void parse(String line)
    {
        int pos = line.indexOf(':');
        if (pos > 0)
        {
            setName(line.substring(0, pos).trim());
            setValue(line.substring(pos + 1).trim());
        }
    }
}
