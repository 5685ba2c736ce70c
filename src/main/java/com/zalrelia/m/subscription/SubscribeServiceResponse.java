/*
 * Subscribe response that adds a link id to the service response base. Every conversion calls the
 * base class first and then handles LinkID, which keeps the XML, serialised and dump orders in
 * step.
 */
package com.zalrelia.m.subscription;

import com.zalrelia.ObjectWriter;
import com.zalrelia.SerialUtil;
import com.zalrelia.config.ConfigNode;

public final class SubscribeServiceResponse extends ServiceResponseBase
{
    /**
     * Public, so it can be read or set without accessors. It is null when the LinkID element was
     * absent on parse.
     */
    public String linkId;
    
    public SubscribeServiceResponse() { super("SubscribeServiceResp"); }
    
    public final ConfigNode toNode()
    {
        ConfigNode config = super.toNode();

        config.addElement("LinkID", linkId);

        return config;
    }
    
    public final boolean fromNode(ConfigNode config)
    {
        if(!super.fromNode(config))
            return false;

        linkId = config.getString("\\LinkID", null);

        return true;
    }
    
    public final void writeExternal(java.io.ObjectOutput out) throws java.io.IOException
    {
        super.writeExternal(out);

        // Written after the base fields, and readExternal reads it back at the same position.
        ObjectWriter.writeObject(out, linkId);
    }
    
    public final void readExternal(java.io.ObjectInput in) throws java.io.IOException
    {
        super.readExternal(in);
        
        linkId = (String)SerialUtil.readSerialized(in);
    }

    public final void dump(java.io.PrintWriter writer)
    {
        super.dump(writer);

        writer.println("\tLinkID = \"" + linkId + "\"");
    }
}
