/*
 * Builds and reads a two-level security header: the RecordFields node wraps an
 * ns2:NetcomSecurityHeader, which holds an ns2:SPToken and then the TimeStamp, ServiceID, OA, FA
 * and LinkID elements. toNode and fromNode walk the same nesting, and dump prints every field,
 * including empty ones.
 */
package com.zalrelia.m.soap;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.RecordFields;

import java.io.PrintWriter;

// ns1:SecurityHeader holding an ns2:NetcomSecurityHeader with the SP token and optional fields.
public final class SecurityHeader extends RecordFields
{
    public SecurityHeader()
    {
        // The ns1 prefix applies only to the outer element, so each inner node sets ns2 for
        // itself.
        super("ns1", "SecurityHeader");
    }

    public final ConfigNode toNode()
    {
        final ConfigNode node = super.toNode();
        
        // NetcomSecurityHeader
        ConfigNode tmpNode = new ConfigNode("NetcomSecurityHeader");
        tmpNode.setPrefix("ns2");
        
        // SPToken
        ConfigNode stkNode = new ConfigNode("SPToken");
        stkNode.setPrefix("ns2");
        
        // Only non-empty values become elements, and the same test guards every optional field
        // below.
        if(spId != null && spId.length() > 0)
            stkNode.addChild(new ConfigNode("ns2", "SPID", spId));
        if(password != null && password.length() > 0)
            stkNode.addChild(new ConfigNode("ns2", "password", password));
        // SPToken is attached unconditionally, so it is written empty when both SPID and password
        // are null or "".
        tmpNode.addChild(stkNode);
        
        // TimeStamp
        if(timeStamp != null && timeStamp.length() > 0)
            tmpNode.addChild(new ConfigNode("ns2", "TimeStamp", timeStamp));

        // ServiceID
        if(serviceId != null && serviceId.length() > 0)
            tmpNode.addChild(new ConfigNode("ns2", "ServiceID", serviceId));

        // OA
        if(oa != null && oa.length() > 0)
            tmpNode.addChild(new ConfigNode("ns2", "OA", oa));

        // FA
        if(fa != null && fa.length() > 0)
            tmpNode.addChild(new ConfigNode("ns2", "FA", fa));
        
        // LinkID
        if(linkId != null && linkId.length() > 0)
            tmpNode.addChild(new ConfigNode("ns2", "LinkID", linkId));
        
        // The wrapper is always attached, even when every field inside it is empty.
        node.addChild(tmpNode);
        
        return node;
    }
    
    public final boolean fromNode(final ConfigNode node)
    {
        if(!super.fromNode(node))
            return false;

        // Without a NetcomSecurityHeader child nothing is read, all fields keep their prior
        // values, and the method still returns true.
        ConfigNode tmpNode = node.getChild("NetcomSecurityHeader");
        if(tmpNode != null) {

            // SPToken
            ConfigNode stkNode = tmpNode.getChild("SPToken");
            // A missing SPToken leaves spId and password unchanged, but the remaining fields are
            // still overwritten, with null for absent elements.
            if(stkNode != null) {
            	
                spId = stkNode.getString("\\SPID", null);
                password = stkNode.getString("\\password", null);
            }

            // TimeStamp
            timeStamp = tmpNode.getString("\\TimeStamp", null);

            // ServiceID
            serviceId = tmpNode.getString("\\ServiceID", null);

            // OA
            oa = tmpNode.getString("\\OA", null);
            
            // FA
            fa = tmpNode.getString("\\FA", null);

            // LinkID
            linkId = tmpNode.getString("\\LinkID", null);
        }

        return true;
    }
    
    public final void dump(final PrintWriter writer)
    {
        super.dump(writer);

        // A null field prints as the text null inside the quotes.
        writer.println("\tSPID = \"" + spId + "\"");
        writer.println("\tpassword = \"" + password + "\"");
        writer.println("\tTimeStamp = \"" + timeStamp + "\"");
        writer.println("\tServiceID = \"" + serviceId + "\"");
        writer.println("\tOA = \"" + oa + "\"");
        writer.println("\tFA = \"" + fa + "\"");
        writer.println("\tLinkID = \"" + linkId + "\"");
    }
}
