/*
 * Specialises the SOAP session for sync order relation traffic. It passes a ContentUnwrapper as
 * the content dispatcher and, both before and after processing, labels sync order relation
 * requests and responses with a fixed SOAPAction header. The header is set first, and
 * SoapSession's identifier rewriting then runs through super.
 */
package com.zalrelia.session.soap;

import com.zalrelia.StringUtil;
import com.zalrelia.m.subscription.ServiceRequestBase;
import com.zalrelia.m.subscription.ServiceResponseBase;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.content.BaseContentWrapper;
import com.zalrelia.content.ContentWrapper;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.d.c.unwrap.ContentUnwrapper;

public final class SyncOrderSoapSession extends SoapSession {
    public SyncOrderSoapSession(final String name, final String t) {
        super(name, t, new ContentUnwrapper());
    }

    // sync order relation requests and responses carry their own SOAPAction header
    private static void applySoapAction(final SimplePacket pkt) {
        // Request wrappers are tested first. A ContentWrapper holding any other request gets no
        // header, and only packets that are not ContentWrappers reach the BaseContentWrapper
        // response test.
        if (pkt instanceof ContentWrapper) {
            if (((ServiceRequestBase)((ContentWrapper) pkt).getPayload()).isMessageType("SyncOrderRelationReq")) {
                ((Packet) pkt).setHeader("SOAPAction", "\"sim.SyncOrderRelation\"");
                return;
            }
        }
        else if (pkt instanceof BaseContentWrapper) {
            final ServiceResponseBase resp = (ServiceResponseBase)((BaseContentWrapper) pkt).getPayload();
            if (StringUtil.isEqual("SyncOrderRelationResp", resp.getName(), false)) {
                ((Packet) pkt).setHeader("SOAPAction", "\"sim.SyncOrderRelation\"");
            }
        }
    }

    @Override
	public final boolean preprocessPacket(final SimplePacket pkt) {
        applySoapAction(pkt);
        return super.preprocessPacket(pkt);
    }
    
    @Override
	public final boolean postprocessPacket(final SimplePacket pkt) {
        applySoapAction(pkt);
        return super.postprocessPacket(pkt);
    }
}
