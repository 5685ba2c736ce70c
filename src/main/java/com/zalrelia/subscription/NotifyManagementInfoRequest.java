/*
 * Builds and reads the notifyManagementInfoReq element, adding streaming number, product ID, ID
 * type and status to its base class. Each field is written with its own prefix. ns1 to ns3 resolve
 * through the envelope declarations that DefaultPacket writes for this name, while ns4 is declared
 * on the element that uses it. A missing field reads back as null or -1, and toNode then leaves it
 * out, so a round trip drops absent fields instead of writing defaults.
 */
package com.zalrelia.subscription;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.g.subscription.ServiceIdType;
import com.zalrelia.m.g.subscription.SubscriptionCount;

import java.io.PrintWriter;

public final class NotifyManagementInfoRequest extends SubscriptionCount
{
    public NotifyManagementInfoRequest()
    {
        super("notifyManagementInfoReq");
    }

    public final ConfigNode toNode()
    {
        ConfigNode e = super.toNode();

        // This declares a default namespace on the element itself, in addition to the prefixes the
        // envelope declares.
        e.setAttribute("xmlns", "http://sp.ismp.chinatelecom.com");

        // ns4 is not declared on the envelope, so this node carries its own xmlns:ns4 attribute.
        // Removing it would leave the ns4 prefix unbound.
        if ((streamingNo != null) && (streamingNo.length() > 0)) {
            ConfigNode sub = new ConfigNode("streamingNo", streamingNo);
            sub.setPrefix("ns4");
            sub.setAttribute("xmlns:ns4", "http://req.sp.ismp.chinatelecom.com");
            e.appendChild(sub);
        }

        if ((productId != null) && (productId.length() > 0)) {
            // The product ID is written under the element name ID with prefix ns1, while fromNode
            // reads it back from "\\ID".
            ConfigNode sub = new ConfigNode("ID", productId);
            sub.setPrefix("ns1");
            e.appendChild(sub);
        }

        // Codes outside 0 to 3 are omitted, including the -1 that fromNode stores for a missing
        // value.
        if ((idType >= 0) && (idType <= 3)) {
            ConfigNode sub = new ConfigNode("IDType", Integer.toString(idType));
            sub.setPrefix("ns2");
            e.appendChild(sub);
        }

        // Status is written only for 0 to 4, which are the same values dump names below. Any other
        // value is dropped from the output.
        if ((status >= 0) && (status <= 4)) {
            ConfigNode sub = new ConfigNode("status", Integer.toString(status));
            sub.setPrefix("ns3");
            e.appendChild(sub);
        }
        return e;
    }

    public final boolean fromNode(ConfigNode element)
    {
        if (!super.fromNode(element)) {
            return false;
        }

        // A missing streamingNo or ID reads as null and a missing code as -1. For example, without
        // a status element, status becomes -1, toNode skips it and dump prints "unknown".
        streamingNo = element.getString("\\streamingNo", null);

        productId = element.getString("\\ID", null);
        idType = element.getInt("\\IDType", -1);

        status = element.getInt("\\status", -1);
        return true;
    }

    public final void dump(PrintWriter writer)
    {
        super.dump(writer);
        writer.println("\tstreamingNo = \"" + streamingNo + "\"");

        writer.println("\tIDType = " + idType + " (" + ServiceIdType.typeName(idType) + ")");
        writer.println("\tproductID = \"" + productId + "\"");

        String statusName;
        // The labels cover exactly the written range 0 to 4; any other value prints as unknown.
        switch (status) {
            case 0:
                statusName = "normal";
                break;
            case 1:
                statusName = "apply";
                break;
            case 2:
                statusName = "pause";
                break;
            case 3:
                statusName = "precancel";
                break;
            case 4:
                statusName = "cancel";
                break;
            default:
                statusName = "unknown";
                break;
        }
        writer.println("\tstatus = " + status + " (" + statusName + ")");
    }
}
