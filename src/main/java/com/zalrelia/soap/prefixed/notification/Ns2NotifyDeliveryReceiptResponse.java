/*
 * A NotifyDeliveryReceiptResponse named notifyMessageDeliveryReceiptResponse under prefix ns2,
 * whose toNode also gives every direct child the ns2 prefix.
 */
package com.zalrelia.soap.prefixed.notification;

import com.zalrelia.config.ConfigNode;

import java.util.Vector;

public final class Ns2NotifyDeliveryReceiptResponse
        extends com.zalrelia.m.g.messaging.NotifyDeliveryReceiptResponse {

    public Ns2NotifyDeliveryReceiptResponse() {
        super("ns2", "notifyMessageDeliveryReceiptResponse");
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
