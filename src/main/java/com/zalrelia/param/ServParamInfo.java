package com.zalrelia.param;

/**
 * A parameter entry, written as "name=value".
 */
public class ServParamInfo extends ParamEntry
{
    public ServParamInfo()
    {
        super(2, null);
    }

    public ServParamInfo(String name)
    {
        super(2, name);
    }
}
