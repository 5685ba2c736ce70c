/*
 * Writes and reads the orderRelationUpdateNotifyReturn element as its base class plus a result
 * code and a streaming number. All direct children are prefixed ns3, the response namespace that
 * DefaultPacket declares for this body.
 */
package com.zalrelia.subscription;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.g.subscription.BaseResponse;

import java.io.PrintWriter;
import java.util.Vector;

public final class OrderRelationUpdateNotifyResponse extends BaseResponse
{
    public OrderRelationUpdateNotifyResponse()
    {
        super("ns1", "orderRelationUpdateNotifyReturn");
    }

    public final ConfigNode toNode()
    {
        ConfigNode e = super.toNode();
        
        // Only result codes 0 to 3 are written, so the -1 stored for a missing value produces no
        // element.
        if ((this.resultCode >= 0) && (this.resultCode <= 3))
            e.addTextChild("resultCode", Integer.toString(this.resultCode));
        if((this.streamingNo != null) && (this.streamingNo.length() > 0))
            e.addTextChild("streamingNo", this.streamingNo);

        
        // Renaming happens after appending, so the new children and the inherited ones all carry
        // ns3.
        Vector v = e.getChildren();
        for(int i = 0; i < v.size(); ++i)
        {
            ConfigNode child = (ConfigNode)v.elementAt(i);
            
            if(child != null)
                child.setPrefix("ns3");
        }
        
        return e;

    }

    public final boolean fromNode(ConfigNode element)
    {
        if (!super.fromNode(element)) {
            return false;
        }
        
        // An absent streamingNo leaves the existing value in place, while an absent resultCode
        // resets it to -1.
        this.streamingNo = element.getString("\\streamingNo", this.streamingNo);
        this.resultCode = element.getInt("\\resultCode", -1);
        
        return true;
    }
    
    public final void dump(PrintWriter writer)
    {
        super.dump(writer);
        writer.println("\tstreamingNo = \"" + streamingNo + "\"");
        writer.println("\tresultCode = " + resultCode);
    }
}
