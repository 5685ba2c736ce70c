/*
 * Specializes the provision gateway by swapping in its own session, sync request, reply wrapper
 * and reply body classes, while the base class keeps all command routing. The overrides are
 * reached through the base class: createSession when sessions are set up, createSyncMessage from
 * createRequest, and newResponse and createBody from getResponse.
 */
package com.zalrelia.network.gateway.provision;

import com.zalrelia.HexFormat;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.mm7.provision.RequestBodyImpl;
import com.zalrelia.mm7.provision.ResponseBodyImpl;
import com.zalrelia.m.subscription.SyncOrderRelationResponse;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;
import com.zalrelia.session.soap.SyncOrderSoapSession;
import com.zalrelia.content.BaseContentWrapper;
import com.zalrelia.content.ContentMessage;
import com.zalrelia.content.ContentWrapper;
import com.zalrelia.content.SizedContentMessage;

import java.io.File;

public final class GeminiProvisionGateway extends ProvisionGateway
{
    public GeminiProvisionGateway(String name)
    {
        super("gateway.provision.gemini", name) ;
    }

    /**
     * Transmitter and receiver targets get a SyncOrderSoapSession whose id and working
     * subdirectory both embed the hex form of flags, so sessions with different flags keep
     * separate directories; any other target goes to the base gateway.
     */
    public final Session createSession(int flags, String target)
    {
        String id = getName() + ".session[" + HexFormat.format(flags) + "]" ;
        if (SessionTypeChecks.isTransmitter(target) || SessionTypeChecks.isReceiver(target))
        {
            Session session = null ;
            session = new SyncOrderSoapSession(target, id) ;
            session.setFlags(flags) ;
            // change directory
            session.setDirectory(
                new File(getDirectory(), HexFormat.format(flags))) ;
            return session ;
        }
        else
        {
            return super.createSession(flags, target) ;
        }
    }

    /**
     * Returns null when the shared filler rejects the message, so createRequest drops it.
     */
    protected final ContentWrapper createSyncMessage(
        SimpleMessage message)
    {
        ContentMessage contentMessage =
            new ContentMessage() ;
        contentMessage.setPayload(
            new RequestBodyImpl()) ;

        return com.zalrelia.message.sync.SyncOrderRelationRequest.fillSyncOrderRelationRequest(
            message, contentMessage) ? contentMessage
            : null ;
    }

    protected final BaseContentWrapper newResponse(
        int sequence)
    {
        return new SizedContentMessage(sequence) ;
    }

    protected final SyncOrderRelationResponse createBody()
    {
        ResponseBodyImpl body = new ResponseBodyImpl() ;
        body.resultCode = 0 ;
        return body ;
    }
}
