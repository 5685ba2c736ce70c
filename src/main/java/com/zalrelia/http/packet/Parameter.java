package com.zalrelia.http.packet;

import com.zalrelia.codec.UrlCodec;
import com.zalrelia.param.ServParamInfo;

/**
 * HTTP parameter
 */
public final class Parameter extends ServParamInfo
{
    public Parameter()
    {
    }

    public Parameter(String name)
    {
        super(name);
    }

    /**
     * Parse parameter from string
     *
     * @param paramentPayload - parameter entryName=entryValue style
     */
    public final void parse(String paramentPayload)
    {
        // Without '=' the name and value stay as they were; "=x" sets only the value.
        int pos = paramentPayload.indexOf('=');
        if (pos >= 0)
        {
            // parse name
            if (pos > 0)
            {
                setName(UrlCodec.decode(paramentPayload.substring(0, pos).trim()));
            }
            // parse value, URL decoding needed
            String value = paramentPayload.substring(pos + 1).trim();
            // The value is trimmed before URL decoding.
            setValue(UrlCodec.decode(value));
        }
    }

    /**
     * Encode parameter as  entryName=entryValue style
     *
     * @return - parameter, including URL encoding
     */
    public final String encode()
    {
        StringBuffer buffer = new StringBuffer();
        // Only the value is URL-encoded; an empty value gives "name=".
        buffer.append(getName()).append("=").append((!isValueEmpty() ? UrlCodec.encode(getValue()) : ""));
        return buffer.toString();
    }
}
