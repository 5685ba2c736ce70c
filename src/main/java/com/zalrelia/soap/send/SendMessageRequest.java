/*
 * Handles the sendMessage request element on top of its base class, adding an optional
 * receiptRequest child. When writing, it puts the ns2 prefix on every direct child, which is the
 * prefix DefaultPacket binds for this body.
 */
package com.zalrelia.soap.send;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.ReceiptRequest;
import com.zalrelia.m.g.messaging.SendMessage;

import java.util.Vector;

public final class SendMessageRequest extends SendMessage
{
    public SendMessageRequest()
    {
        super("ns2", "sendMessage");
    }
    
    public final ConfigNode toNode()
    {
        ConfigNode parent = super.toNode();

        // The receipt is appended before the prefix loop runs, so it receives the ns2 prefix too.
        if(this.receipt != null)
            parent.appendChild(this.receipt.toNode());
        
        Vector v = parent.getChildren();
        // Only direct children are re-prefixed; nested elements keep whatever prefix they already
        // had.
        for(int i = 0; i < v.size(); ++i)
        {
            ConfigNode child = (ConfigNode)v.elementAt(i);
            child.setPrefix("ns2");
        }
        
        return parent;
    }
    
    public final boolean fromNode(ConfigNode parent)
    {
        if(!super.fromNode(parent))
            return false;
        
        // receiptRequest is optional, and when it is absent the current receipt is kept. When it
        // is present but fails to load, false is returned and receipt is left holding the partly
        // loaded object.
        ConfigNode child = parent.getChild("receiptRequest");
        if(child != null)
        {
            this.receipt = new ReceiptRequest();
            if(!this.receipt.fromNode(child))
                return false;
        }
        
        return true;
    }
}
