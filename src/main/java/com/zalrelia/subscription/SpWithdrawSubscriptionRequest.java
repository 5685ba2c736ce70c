/*
 * Builds and reads the spWithdrawSubscriptionReqPara element, adding user ID and type, service ID
 * and type, streaming number and the SP credentials to its base class. Every direct child is given
 * ns2, and the ns3 and ns2 prefixes resolve through the bindings DefaultPacket writes for this
 * body, which differ from those of the other subscription messages. dump masks the password, so
 * even an empty but non-null password prints as ******.
 */
package com.zalrelia.subscription;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.g.subscription.AddressType;
import com.zalrelia.m.g.subscription.ServiceIdType;
import com.zalrelia.m.g.subscription.SubscriptionReference;

import java.io.PrintWriter;
import java.util.Vector;

public final class SpWithdrawSubscriptionRequest extends SubscriptionReference
{
    public SpWithdrawSubscriptionRequest()
    {
        super("ns3", "spWithdrawSubscriptionReqPara");
    }

    public final ConfigNode toNode()
    {
        ConfigNode e = super.toNode();
        
        // Codes are written only in range (userIdType 0 to 2, IDType 0 to 3), and strings only
        // when non-empty. The children follow the parent's in this order.
        if((userIdType >= 0) && (userIdType <= 2))
            e.addIntChild("userIDType", userIdType);
        
        if((userId != null) && (userId.length() > 0))
            e.addTextChild("userID", userId);
        
        if((idType >= 0) && (idType <= 3))
            e.addIntChild("IDType", idType);
        
        if((serviceId != null) && (serviceId.length() > 0))
            e.addTextChild("ID", serviceId);
        
        if((this.streamingNo != null) && (this.streamingNo.length() > 0))
            e.addTextChild("streamingNo", this.streamingNo);

        if((this.spId != null) && (this.spId.length() > 0))
            e.addTextChild("SPID", this.spId);

        if((this.spAdmin != null) && (this.spAdmin.length() > 0))
            e.addTextChild("SPAdmin", this.spAdmin);

        if((this.spAdminPwd != null) && (this.spAdminPwd.length() > 0))
            e.addTextChild("SPAdminPwd", this.spAdminPwd);

        // Renaming runs after all appends, so the inherited children and the added ones all carry
        // ns2.
        Vector v = e.getChildren();
        for(int i = 0; i < v.size(); ++i)
        {
            ConfigNode child = (ConfigNode)v.elementAt(i);
            
            child.setPrefix("ns2");
        }
        
        return e;
    }
    
    public final boolean fromNode(ConfigNode element)
    {
        if(!super.fromNode(element))
            return false;
        
        // A missing streamingNo keeps its current value, while the SPID, SPAdmin and SPAdminPwd
        // fields become null when absent.
        streamingNo = element.getString("\\streamingNo", this.streamingNo);
        spId = element.getString("\\SPID", null);
        spAdmin = element.getString("\\SPAdmin", null);
        spAdminPwd = element.getString("\\SPAdminPwd", null);
        
        // Missing codes become -1 and missing IDs null. For example, without IDType, idType is -1
        // and toNode leaves both IDType and its label out of the output.
        userIdType = element.getInt("\\userIDType", -1);
        userId = element.getString("\\userID", null);
        idType = element.getInt("\\IDType", -1);
        serviceId = element.getString("\\ID", null);
        
        return true;
    }
    
    public final void dump(PrintWriter writer)
    {
        super.dump(writer);
        writer.println("\tstreamingNo = \"" + streamingNo + "\"");
        writer.println("\tspAdmin = \"" + spAdmin + "\"");
        // the password itself is never written out
        writer.println("\tspAdminPwd = \"" + (spAdminPwd == null ? null : "******") + "\"");
        writer.println("\tspID = \"" + spId + "\"");
        
        writer.println("\tuserIDType = " + userIdType + "(" + AddressType.typeName(userIdType) + ")");
        writer.println("\tuserID = \"" + userId + "\"");
        writer.println("\tIDType = " + idType + " (" + ServiceIdType.typeName(idType) + ")");
        writer.println("\tID = \"" + serviceId + "\"");
    }
}
