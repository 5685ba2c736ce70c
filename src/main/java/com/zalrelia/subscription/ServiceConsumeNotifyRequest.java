/*
 * Builds and reads the serviceConsumeNotifyReqPara element, adding streaming number, user ID and
 * type, product ID, link ID and a feature string to its base class. Every direct child is given
 * ns2, the request prefix that DefaultPacket declares for this body. Absent values read as null or
 * -1, and toNode then leaves them out.
 */
package com.zalrelia.subscription;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.g.subscription.AddressType;
import com.zalrelia.m.g.subscription.SubscriptionInfo;

import java.io.PrintWriter;
import java.util.Vector;

public final class ServiceConsumeNotifyRequest extends SubscriptionInfo
{
    public ServiceConsumeNotifyRequest()
    {
        super("ns1", "serviceConsumeNotifyReqPara");
    }

    public final ConfigNode toNode()
    {
        ConfigNode e = super.toNode();

        // Children follow the parent's in this order. Each is left out when its string is empty
        // or, for userIdType, when the code is outside 0 to 2.
        if ((streamingNo != null) && (streamingNo.length() > 0)) {
            e.addTextChild("streamingNo", streamingNo);
        }

        if ((userId != null) && (userId.length() > 0)) {
            e.addTextChild("userID", userId);
        }

        if ((userIdType >= 0) && (userIdType <= 2)) {
            // The code is written as an integer child, and only for 0 to 2, so the -1 stored for a
            // missing value is skipped.
            e.addIntChild("userIDType", userIdType);
        }

        if ((productId != null) && (productId.length() > 0)) {
            e.addTextChild("productID", productId);
        }

        if ((linkID != null) && (linkID.length() > 0)) {
            e.addTextChild("linkID", linkID);
        }

        if ((featureStr != null) && (featureStr.length() > 0)) {
            e.addTextChild("featureStr", featureStr);
        }

        // This pass covers the base class's children as well as the ones appended above, so all of
        // them end up in the ns2 namespace.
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
        if (!super.fromNode(element))
            return false;

        // Unlike the other fields, a missing streamingNo keeps its current value rather than
        // becoming null.
        streamingNo = element.getString("\\streamingNo", streamingNo);

        // A missing userID, productID, linkID or featureStr becomes null, and a missing userIDType
        // becomes -1.
        userId = element.getString("\\userID", null);
        userIdType = element.getInt("\\userIDType", -1);

        productId = element.getString("\\productID", null);
        linkID = element.getString("\\linkID", null);

        featureStr = element.getString("\\featureStr", null);

        return true;
    }

    public final void dump(PrintWriter writer)
    {
        super.dump(writer);
        writer.println("\tstreamingNo = \"" + streamingNo + "\"");
        writer.println("\tuserID = \"" + userId + "\"");
        writer.println("\tuserIDType = " + userIdType + " (" + AddressType.typeName(userIdType) + ")");

        writer.println("\tproductID = \"" + productId + "\"");
        writer.println("\tlinkID = \"" + linkID + "\"");

        writer.println("\tfeatureStr = \"" + featureStr + "\"");

    }
}
