/*
 * Writes and reads the serviceConsumeNotifyReturn element as its base class plus a result code and
 * a streaming number. Every direct child is re-prefixed ns3, the response namespace that
 * DefaultPacket binds for this body.
 */
package com.zalrelia.subscription;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.g.subscription.SubscriptionCheck;

import java.io.PrintWriter;
import java.util.Vector;

public final class ServiceConsumeNotifyResponse extends SubscriptionCheck
{
    public ServiceConsumeNotifyResponse()
    {
        super("ns1", "serviceConsumeNotifyReturn");
    }
    
    public final ConfigNode toNode()
    {
        ConfigNode e = super.toNode();
        
        // A result code is emitted only in the range 0 to 3; -1 or any other value produces no
        // element.
        if ((this.resultCode >= 0) && (this.resultCode <= 3))
            e.addTextChild("resultCode", Integer.toString(this.resultCode));
        if((this.streamingNo != null) && (this.streamingNo.length() > 0))
            e.addTextChild("streamingNo", this.streamingNo);

        
        // The null check skips empty slots; every other child, whether inherited or appended
        // above, gets ns3.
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
        
        // streamingNo falls back to its current value when absent, and resultCode falls back to
        // -1.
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
