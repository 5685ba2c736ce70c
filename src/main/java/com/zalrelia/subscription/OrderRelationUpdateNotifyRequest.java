/*
 * Builds and reads the orderRelationUpdateNotifyReq element, adding operation type, package and
 * product IDs, their old values, streaming number and user fields to its base class. Once all
 * children are written, each direct child is given the ns2 prefix, which DefaultPacket binds to
 * the request namespace for this body. A missing field reads back as null or -1, and toNode then
 * omits it.
 */
package com.zalrelia.subscription;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.g.subscription.AddressType;
import com.zalrelia.m.g.subscription.BaseRequest;
import com.zalrelia.m.g.subscription.SubscriptionOperation;

import java.io.PrintWriter;
import java.util.Vector;

public final class OrderRelationUpdateNotifyRequest extends BaseRequest
{
    public OrderRelationUpdateNotifyRequest()
    {
        super("ns1", "orderRelationUpdateNotifyReq");
    }

    public final ConfigNode toNode()
    {
        ConfigNode e = super.toNode();

        // Fields are appended after the parent's children in this fixed order. A field is skipped
        // when its string is null or empty, or when its code is out of range (OPType 0 to 5,
        // userIdType 0 to 2).
        if ((opType >= 0) && (opType <= 5)) {
            e.addTextChild("OPType", Integer.toString(opType));
        }

        if ((packageId != null) && (packageId.length() > 0)) {
            e.addTextChild("packageID", packageId);
        }
        if ((oldPackageId != null) && (oldPackageId.length() > 0)) {
            e.addTextChild("oldPackageID", oldPackageId);
        }
        if ((productId != null) && (productId.length() > 0)) {
            e.addTextChild("productID", productId);
        }
        if ((oldProductId != null) && (oldProductId.length() > 0)) {
            e.addTextChild("oldProductID", oldProductId);
        }
        if ((streamingNo != null) && (streamingNo.length() > 0)) {
            e.addTextChild("streamingNo", streamingNo);
        }
        if ((userId != null) && (userId.length() > 0)) {
            e.addTextChild("userID", userId);
        }

        if ((userIdType >= 0) && (userIdType <= 2)) {
            e.addTextChild("userIDType", Integer.toString(userIdType));
        }

        // Renaming runs last, so it covers the base class's children as well as the ones appended
        // above.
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
        if (!super.fromNode(element)) {
            return false;
        }

        // Every field is reset from the element. A missing string becomes null and a missing code
        // -1, and the next toNode omits that field.
        streamingNo = element.getString("\\streamingNo", null);

        userId = element.getString("\\userID", null);
        userIdType = element.getInt("\\userIDType", -1);

        productId = element.getString("\\productID", null);
        packageId = element.getString("\\packageID", null);

        oldProductId = element.getString("\\oldProductID", null);
        oldPackageId = element.getString("\\oldPackageID", null);

        // A missing OPType reads as -1. Because that is outside 0 to 5, it is not written back.
        opType = element.getInt("\\OPType", -1);

        return true;
    }

    public final void dump(PrintWriter writer)
    {
        super.dump(writer);

        writer.println("\tstreamingNo = \"" + streamingNo + "\"");
        writer.println("\tuserID = \"" + userId + "\"");

        // The user ID type and operation type are printed with their numeric code alongside a
        // label looked up from that code.
        writer.println("\tuserIDType = " + userIdType + " (" + AddressType.typeName(userIdType) + ")");

        writer.println("\tproductID = \"" + productId + "\"");
        writer.println("\tpackageID = \"" + packageId + "\"");

        writer.println("\toldProductID = \"" + oldProductId + "\"");
        writer.println("\toldPackageID = \"" + oldPackageId + "\"");

        writer.println("\topType = " + opType + " (" + SubscriptionOperation.operationName(opType) + ")");
    }

}
