/*
 * A SyncOrderRelationResp body under prefix ns1. Each toNode call declares the ns1 namespace on
 * the returned node, so the prefix is bound in the output XML.
 */
package com.zalrelia.mm7.provision;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.subscription.SyncOrderRelationResponse;

public final class ResponseBodyImpl extends SyncOrderRelationResponse {

    public ResponseBodyImpl() {
        super("ns1", "SyncOrderRelationResp");
    }

    public final ConfigNode toNode() {
        ConfigNode node = super.toNode();

        // namespace
        node.setAttribute("xmlns:ns1",
                "http://www.chinaunicom.com/MSMP/schemas/");

        return node;
    }
}
