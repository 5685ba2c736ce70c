/*
 * Configures an HTTP session for SOAP subscription traffic. isPrepared reads the endpoint url and
 * two optional identifiers, a misc id and an enterprise code, from the first credential. Before
 * and after the superclass handles a packet, wrapped subscribe, unsubscribe and sync order
 * relation requests get those identifiers written into their send and destination addresses. Which
 * SOAP operations may leave or enter depends on the session type: exports use the opposite-role
 * checks and imports the same-role ones.
 */
package com.zalrelia.session.soap;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.m.subscription.PeerEntry;
import com.zalrelia.m.subscription.ServiceRequestBase;
import com.zalrelia.m.subscription.ServiceRequestBase2;
import com.zalrelia.m.subscription.SubscriptionTypeChecks;
import com.zalrelia.m.subscription.SyncOrderRelationRequest;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.content.ContentWrapper;
import com.zalrelia.http.soap.SoapPacket;
import com.zalrelia.protocol.selector.ContentTypeDispatcher;
import com.zalrelia.n.profile.Connection;
import com.zalrelia.n.profile.Transport;
import com.zalrelia.session2.HttpSession2;

public class SoapSession extends HttpSession2 {
    /**
     * Optional. When set, it becomes the id of a type 0 address entry.
     */
    private String miscId;
    /**
     * Optional. When set, it fills type 400 address entries and the service provider id.
     */
    private String enterpriseCode;
    
    public SoapSession(final String name, final String t) {
        // This constructor uses a plain ContentTypeDispatcher, while subclasses can pass their own
        // through the other constructor.
        super(name, t, new ContentTypeDispatcher());
    }

    public SoapSession(final String name, final String t, final ContentTypeDispatcher p_contentDispatcher) {
        super(name, t, p_contentDispatcher);
    }
    
	@Override
	public void finalize() {
		super.finalize();
        
        this.miscId = null;
        this.enterpriseCode = null;
	}
	
	@Override
	public final Transport toCredential(final ConfigNode profile) {
		// Credentials are built as Connection objects, which is the type isPrepared casts
		// getFirstCredential to.
		return new Connection(profile);
	}

	@Override
	public final boolean isPrepared() {
		Connection connection;
		
		// Only a missing credential fails preparation. The url and both identifiers may end up
		// null.
		if ((connection = (Connection) getFirstCredential()) == null) {
			if (DebugFlags.isEnabled(-9214083362623324160L))
				SimpleLog.newBuffer("ProvisionSession", this.getName(), "loadUserProfiles").message("fail to get authenticate !").log();
			return false;
		}

		this.url = connection.getValue("\\url", null);
		connection.getValue("\\.type", null);
        this.miscId = connection.getValue("\\misc_id", null);
        this.enterpriseCode = connection.getValue("\\enterprise_code", null);
	    
		return true;
	}
	
	@Override
	public final boolean isExportable(final SimplePacket pkt) {
        // Non-SOAP packets are never exported. SOAP packets are checked by their operation name.
        if (pkt instanceof SoapPacket)
            return isSessionRoleAllowed(getType(), ((SoapPacket) pkt).getOperation());
        
        return false;
	}
	
	@Override
	public final boolean isImportable(final SimplePacket pkt) {
        if (pkt instanceof SoapPacket) {
            String type = getType();
            String serviceName = ((SoapPacket) pkt).getOperation();
            
            // A null or empty operation name, or an unrecognised session type, rejects the import.
            // Each type uses its own-role test; for example, a client receiver accepts what
            // isClientReceiver allows.
            if (serviceName != null && serviceName.length() > 0) {
                if (type.equals("session.client.transmitter"))
                    return SubscriptionTypeChecks.isClientTransmitter(serviceName);
    
                if (type.equals("session.client.receiver"))
                    return SubscriptionTypeChecks.isClientReceiver(serviceName);
    
                if (type.equals("session.client.transceiver"))
                    return SubscriptionTypeChecks.isClientTransceiver(serviceName);
    
                if (type.equals("session.server.transmitter"))
                    return SubscriptionTypeChecks.isServerTransmitter(serviceName);
    
                if (type.equals("session.server.receiver"))
                    return SubscriptionTypeChecks.isServerReceiver(serviceName);
    
                if (type.equals("session.server.transceiver"))
                    return SubscriptionTypeChecks.isServerTransceiver(serviceName);
            }
        }
	    
		return false;
	}
    
    private void setConfig(final ServiceRequestBase2 subReq) {
        // Subscribe and unsubscribe requests are sent as the enterprise code with type 400, and
        // the same code becomes the service info's provider id. Each half is skipped when its
        // value is empty.
        if (this.enterpriseCode != null && this.enterpriseCode.length() > 0) {
            PeerEntry ent;
            (ent = subReq.getSendAddress()).setId(this.enterpriseCode);
            ent.setType(400);
            subReq.getServiceInfo().setSpId(this.enterpriseCode);
        }
        // The misc id goes to the destination address with type 0.
        if (this.miscId != null && this.miscId.length() > 0) {
            PeerEntry ent;
            (ent = subReq.getDestAddress()).setId(this.miscId);
            ent.setType(0);
        }
    }

    private void applyCodesToOrder(final SyncOrderRelationRequest orderReq) {
        PeerEntry ent;
        // Sync order requests are addressed the opposite way from setConfig: the misc id is the
        // sender and the enterprise code the destination.
        if (this.miscId != null && this.miscId.length() > 0) {
            (ent = orderReq.getSendAddress()).setId(this.miscId);
            ent.setType(0);
        }
        ent = orderReq.getDestAddress();
        String strBuf;
        if (this.enterpriseCode != null && this.enterpriseCode.length() > 0) {
            ent.setId(this.enterpriseCode);
            orderReq.setSpId(this.enterpriseCode);
        }
        else {
            // ids that are not 6 characters long are replaced by the request's own code
            strBuf = ent.getId();
            // A null destination id is left null. An empty or null provider id on the request
            // leaves the old id in place.
            if (strBuf != null && strBuf.length() != 6)
                if ((strBuf = orderReq.getSpId()) != null && strBuf.length() > 0)
                    ent.setId(strBuf);
        }
        // The destination type becomes 400 in every case, even when no id was written.
        ent.setType(400);
    }
    
    @Override
	public boolean preprocessPacket(final SimplePacket pkt) {
        // Any ContentWrapper that arrives here must hold a ServiceRequestBase payload, because the
        // payload is cast without a check. Subscribe and unsubscribe go to setConfig, sync order
        // goes to applyCodesToOrder, and other message types pass unchanged.
        if (pkt instanceof ContentWrapper) {
            ServiceRequestBase subReq;
            if (!(subReq = (ServiceRequestBase) ((ContentWrapper)pkt).getPayload()).isMessageType("SubscribeServiceReq") && !subReq.isMessageType("UnSubscribeServiceReq")) {
                if (subReq.isMessageType("SyncOrderRelationReq"))
                    applyCodesToOrder((SyncOrderRelationRequest)subReq);
            }
            else
                setConfig((ServiceRequestBase2)subReq);
        }
		return super.preprocessPacket(pkt);
	}

    @Override
	public boolean postprocessPacket(final SimplePacket pkt) {
        // The same rewrite runs again in this direction, so the identifiers are applied both
        // before and after the superclass step.
        if (pkt instanceof ContentWrapper) {
            ServiceRequestBase subReq;
            if (!(subReq = (ServiceRequestBase) ((ContentWrapper)pkt).getPayload()).isMessageType("SubscribeServiceReq") && !subReq.isMessageType("UnSubscribeServiceReq")) {
                if (subReq.isMessageType("SyncOrderRelationReq"))
                    applyCodesToOrder((SyncOrderRelationRequest)subReq);
            }
            else
                setConfig((ServiceRequestBase2)subReq);
        }
		return super.postprocessPacket(pkt);
	}
	
	public static boolean isSessionRoleAllowed(String type, final String serviceName) {
		// Export check: each client type uses the matching server-role test and each server type
		// the client-role test, the reverse of isImportable. A blank operation or an unrecognised
		// type returns false.
		if (serviceName == null || serviceName.length() <= 0)
			return false;
		
		if (type.equals("session.client.transmitter"))
			return SubscriptionTypeChecks.isServerTransmitter(serviceName);
		if (type.equals("session.client.receiver"))
			return SubscriptionTypeChecks.isServerReceiver(serviceName);
		if (type.equals("session.client.transceiver"))
			return SubscriptionTypeChecks.isServerTransceiver(serviceName);

		if (type.equals("session.server.transmitter"))
			return SubscriptionTypeChecks.isClientTransmitter(serviceName);
		if (type.equals("session.server.receiver"))
			return SubscriptionTypeChecks.isClientReceiver(serviceName);
		if (type.equals("session.server.transceiver"))
			return SubscriptionTypeChecks.isClientTransceiver(serviceName);

		return false;
	}
}
