/*
 * A SyncOrderRelationReq body under prefix ns1. Each toNode call declares the ns1 namespace on the
 * returned node, so the prefix is bound in the output XML.
 */
package com.zalrelia.mm7.provision;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.subscription.SyncOrderRelationRequest;

public final class RequestBodyImpl extends SyncOrderRelationRequest {

    public RequestBodyImpl() {
        super("ns1", "SyncOrderRelationReq");
    }

    public final ConfigNode toNode() {
        ConfigNode node = super.toNode();

        // namespace
        node.setAttribute("xmlns:ns1",
                "http://www.chinaunicom.com/MSMP/schemas/");

        return node;
    }
}
