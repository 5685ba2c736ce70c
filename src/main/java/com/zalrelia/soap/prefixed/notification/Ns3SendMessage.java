package com.zalrelia.soap.prefixed.notification;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.soap.common.ReceiptRequest;

import java.util.Vector;

public final class Ns3SendMessage
        extends com.zalrelia.m.g.messaging.SendMessage {

    public Ns3SendMessage() {
        super("ns3", "sendMessage");
    }

    /**
     * The receipt request is added before the prefix loop, so it is re-tagged with ns3 along with
     * the other direct children.
     */
    public final ConfigNode toNode() {
        ConfigNode node = super.toNode();

        // set delivery receipt
        if (receipt != null) {
            node.addChild(receipt.toNode());
        }

        // set namespace
        Vector sub = node.getChildNodes();
        for (int i = 0; i < sub.size(); ++i) {
            ConfigNode item = (ConfigNode) sub.elementAt(i);
            item.setPrefix("ns3");
        }

        return node;
    }

    /**
     * If no receiptRequest child is present, any existing receipt is kept, not cleared. A
     * receipt that fails to parse returns false, and the new object stays assigned.
     */
    public final boolean fromNode(ConfigNode node) {
        if (!super.fromNode(node)) {
            return false;
        }

        ConfigNode item = node.getChild("receiptRequest");
        if (item != null) {
            receipt = new ReceiptRequest();
            if (!receipt.fromNode(item)) {
                return false;
            }
        }

        return true;
    }

}
