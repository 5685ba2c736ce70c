/*
 * Writes the sendMessageResponse element through its base class and then gives every direct child
 * the ns2 prefix, which DefaultPacket declares for this body.
 */
package com.zalrelia.soap.send;

import com.zalrelia.config.ConfigNode;

import java.util.Vector;

public final class SendMessageResponse extends com.zalrelia.m.g.messaging.SendMessageResponse
{
    public SendMessageResponse()
    {
        super("ns2", "sendMessageResponse");
    }

    public final ConfigNode toNode()
    {
        ConfigNode parent = super.toNode();
        
        // Only first-level children are changed here; deeper elements keep their own prefixes.
        Vector v = parent.getChildren();
        for(int i = 0; i < v.size(); ++i)
        {
            ConfigNode child = (ConfigNode)v.elementAt(i);
            child.setPrefix("ns2");
        }
        
        return parent;

    }
}
