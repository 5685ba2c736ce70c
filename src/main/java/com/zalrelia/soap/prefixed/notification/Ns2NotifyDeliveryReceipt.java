/*
 * A NotifyDeliveryReceipt named notifyMessageDeliveryReceipt under prefix ns2, whose toNode also
 * gives every direct child the ns2 prefix.
 */
package com.zalrelia.soap.prefixed.notification;

import com.zalrelia.config.ConfigNode;

import java.util.Vector;

public final class Ns2NotifyDeliveryReceipt
        extends com.zalrelia.m.g.messaging.NotifyDeliveryReceipt {

    public Ns2NotifyDeliveryReceipt() {
        super("ns2", "notifyMessageDeliveryReceipt");
    }

    public final ConfigNode toNode() {
        ConfigNode node = super.toNode();

        // set namespace
        Vector sub = node.getChildNodes();
        // Only direct children are changed; nested descendants keep whatever prefix the base class
        // gave them.
        for (int i = 0; i < sub.size(); ++i) {
            ConfigNode item = (ConfigNode) sub.elementAt(i);
            item.setPrefix("ns2");
        }

        return node;
    }

}
