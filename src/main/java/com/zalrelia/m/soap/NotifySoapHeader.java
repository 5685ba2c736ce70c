/*
 * Maps a NotifySOAPHeader to and from a ConfigNode tree and prints it for debugging. It uses the
 * SP id, password, timestamp and service id fields held by RecordFields, and the base class builds
 * or reads the element itself before this class handles its four children.
 */
package com.zalrelia.m.soap;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.RecordFields;

import java.io.PrintWriter;

public final class NotifySoapHeader extends RecordFields
{
    public NotifySoapHeader()
    {
        super("NotifySOAPHeader");
    }
    
    public final ConfigNode toNode()
    {
        final ConfigNode node = super.toNode();
        // Sets the namespace, then adds only non-empty values, so a null or "" field produces no
        // element.
        node.setAttribute("xmlns", "http://www.csapi.org/schema/parlayx/common/v2_0");

        if (spId != null && spId.length() > 0)
            node.addElement("SPrevID", spId);
        if (password != null && password.length() > 0)
            node.addElement("SPrevPassword", password);
        if (timeStamp != null && timeStamp.length() > 0)
            node.addElement("TimeStamp", timeStamp);
        if (serviceId != null && serviceId.length() > 0)
            node.addElement("ServiceID", serviceId);

        return node;
    }

    public final boolean fromNode(final ConfigNode node)
    {
        if(!super.fromNode(node))
            return false;

        // A missing element becomes null, so a field written as "" comes back as null after a
        // round trip.
        spId = node.getString("\\SPrevID", null);
        password = node.getString("\\SPrevPassword", null);
        timeStamp = node.getString("\\TimeStamp", null);
        serviceId = node.getString("\\ServiceID", null);

        return true;
    }
    
    public final void dump(final PrintWriter writer)
    {
        super.dump(writer);

        writer.println("\tServiceID = \"" + serviceId + "\"");
        writer.println("\tSPrevID = \"" + spId + "\"");
        writer.println("\tSPrevPassword = \"" + password + "\"");
        writer.println("\tTimeStamp = \"" + timeStamp + "\"");
    }
}
