/*
 * Order-relation sync response that adds no fields. Its constructors only pass a message name, a
 * private SP id or a config node to the response base.
 */
package com.zalrelia.m.subscription;

import com.zalrelia.config.ConfigNode;

public class SyncOrderRelationResponse extends ServiceResponseBase
{
    public SyncOrderRelationResponse() { super("SyncOrderRelationResp"); }
    public SyncOrderRelationResponse(String name, String privateSpId)
    {
        super(name, privateSpId);
    }
    public SyncOrderRelationResponse(ConfigNode config) { super(config); }
}
