/*
 * Header line entry; Packet builds one per header in setHeader and readHeaders.
 */
package com.zalrelia.http.packet;

import com.zalrelia.param.HeaderField;

/**
 * Header in http headers
 */
public final class Header extends HeaderField
{
    public Header()
    {
    }

    public Header(String name)
    {
        super(name);
    }
}
