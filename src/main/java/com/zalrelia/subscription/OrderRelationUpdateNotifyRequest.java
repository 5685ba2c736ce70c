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

    public final ConfigNode toElement()
    {
        ConfigNode e = super.toElement();

        // Fields are appended after the parent's children in this fixed order. A field is skipped
        // when its string is null or empty, or when its code is out of range (OPType 0 to 5,
        // userIDType 0 to 2).
        if ((opType >= 0) && (opType <= 5)) {
            e.addTextChild("OPType", Integer.toString(opType));
        }

        if ((packageID != null) && (packageID.length() > 0)) {
            e.addTextChild("packageID", packageID);
        }
        if ((oldPackageID != null) && (oldPackageID.length() > 0)) {
            e.addTextChild("oldPackageID", oldPackageID);
        }
        if ((productID != null) && (productID.length() > 0)) {
            e.addTextChild("productID", productID);
        }
        if ((oldProductID != null) && (oldProductID.length() > 0)) {
            e.addTextChild("oldProductID", oldProductID);
        }
        if ((streamingNo != null) && (streamingNo.length() > 0)) {
            e.addTextChild("streamingNo", streamingNo);
        }
        if ((userID != null) && (userID.length() > 0)) {
            e.addTextChild("userID", userID);
        }

        if ((userIDType >= 0) && (userIDType <= 2)) {
            e.addTextChild("userIDType", Integer.toString(userIDType));
        }

        // Every direct child, those from super.toElement included, is given the ns2 prefix, which
        // the envelope declares for orderRelationUpdateNotifyReq.
        Vector v = e.getChildren();
        for(int i = 0; i < v.size(); ++i)
        {
            ConfigNode child = (ConfigNode)v.elementAt(i);
            
            child.setPrefix("ns2");
        }

        return e;
    }

    public final boolean fromElement(ConfigNode element)
    {
        if (!super.fromElement(element)) {
            return false;
        }

        // Each field is overwritten on load, so an absent element clears the old value to null, or
        // to -1 for the two codes. toElement then drops that -1 again, since it falls outside the
        // written ranges.
        streamingNo = element.getString("\\streamingNo", null);

        userID = element.getString("\\userID", null);
        userIDType = element.getInt("\\userIDType", -1);

        productID = element.getString("\\productID", null);
        packageID = element.getString("\\packageID", null);

        oldProductID = element.getString("\\oldProductID", null);
        oldPackageID = element.getString("\\oldPackageID", null);

        opType = element.getInt("\\OPType", -1);

        return true;
    }

    public final void dump(PrintWriter writer)
    {
        super.dump(writer);

        writer.println("\tstreamingNo = \"" + streamingNo + "\"");
        writer.println("\tuserID = \"" + userID + "\"");

        writer.println("\tuserIDType = " + userIDType + " (" + AddressType.typeName(userIDType) + ")");

        writer.println("\tproductID = \"" + productID + "\"");
        writer.println("\tpackageID = \"" + packageID + "\"");

        writer.println("\toldProductID = \"" + oldProductID + "\"");
        writer.println("\toldPackageID = \"" + oldPackageID + "\"");

        writer.println("\topType = " + opType + " (" + SubscriptionOperation.operationName(opType) + ")");
    }

}
