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

    public final ConfigNode toElement()
    {
        ConfigNode e = super.toElement();

        // Children follow the parent's in this order. Each is left out when its string is empty
        // or, for userIDType, when the code is outside 0 to 2.
        if ((streamingNo != null) && (streamingNo.length() > 0)) {
            e.addTextChild("streamingNo", streamingNo);
        }

        if ((userID != null) && (userID.length() > 0)) {
            e.addTextChild("userID", userID);
        }

        if ((userIDType >= 0) && (userIDType <= 2)) {
            e.addIntChild("userIDType", userIDType);
        }

        if ((productID != null) && (productID.length() > 0)) {
            e.addTextChild("productID", productID);
        }

        if ((linkID != null) && (linkID.length() > 0)) {
            e.addTextChild("linkID", linkID);
        }

        if ((featureStr != null) && (featureStr.length() > 0)) {
            e.addTextChild("featureStr", featureStr);
        }

        // The ns2 prefix given to every direct child is the one the envelope declares for
        // serviceConsumeNotifyReqPara.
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
        if (!super.fromElement(element))
            return false;

        // streamingNo keeps its current value when the element is missing. Every other field is
        // reset to null or -1.
        streamingNo = element.getString("\\streamingNo", streamingNo);

        userID = element.getString("\\userID", null);
        userIDType = element.getInt("\\userIDType", -1);

        productID = element.getString("\\productID", null);
        linkID = element.getString("\\linkID", null);

        featureStr = element.getString("\\featureStr", null);

        return true;
    }

    public final void dump(PrintWriter writer)
    {
        super.dump(writer);
        writer.println("\tstreamingNo = \"" + streamingNo + "\"");
        writer.println("\tuserID = \"" + userID + "\"");
        writer.println("\tuserIDType = " + userIDType + " (" + AddressType.typeName(userIDType) + ")");

        writer.println("\tproductID = \"" + productID + "\"");
        writer.println("\tlinkID = \"" + linkID + "\"");

        writer.println("\tfeatureStr = \"" + featureStr + "\"");

    }
}
