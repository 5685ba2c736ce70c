/*
 * A SendMessageResponse named sendMessageResponse under prefix ns3, whose toNode also gives every
 * direct child the ns3 prefix.
 */
package com.zalrelia.soap.prefixed.notification;

import com.zalrelia.config.ConfigNode;

import java.util.Vector;

public final class Ns3SendMessageResponse
        extends com.zalrelia.m.g.messaging.SendMessageResponse {

    public Ns3SendMessageResponse() {
        super("ns3", "sendMessageResponse");
    }

    public final ConfigNode toNode() {
        ConfigNode node = super.toNode();

        // set namespace
        Vector sub = node.getChildNodes();
        // Only direct children are changed; nested descendants keep whatever prefix the base class
        // gave them.
        for (int i = 0; i < sub.size(); ++i) {
            ConfigNode item = (ConfigNode) sub.elementAt(i);
            item.setPrefix("ns3");
        }

        return node;
    }

}
