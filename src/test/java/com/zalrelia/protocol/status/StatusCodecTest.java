/*
 * Checks the SSMP command-id table of StatusCodec, ids 2 to 8 and their responses with the high
 * bit 0x80000000 set. Ids 6 and 7 map to smil packets, and the two same-named response classes are
 * told apart by full name. A second test builds transceiver sessions from the SSMP and SSMP2
 * gateways. It shows that the report id 8 gives a different packet class depending on which
 * gateway's session owns the codec.
 */
package com.zalrelia.protocol.status;

import com.zalrelia.packet.ssmp.ControlMessage;
import com.zalrelia.packet.ssmp.DataMessage;
import com.zalrelia.packet.ssmp.DeliverResponse;
import com.zalrelia.packet.ssmp.Envelope;
import com.zalrelia.packet.ssmp.ExtraMessage;
import com.zalrelia.packet.ssmp.Response;
import com.zalrelia.packet.ssmp.SubmitResponse;
import com.zalrelia.packet.ssmp.UnbindRequest;
import com.zalrelia.packet.ssmp.UnbindResponse;
import com.zalrelia.packet.smil.LongMessageList;
import com.zalrelia.packet.smil.ReplyMessage;
import com.zalrelia.session.ssmp.SsmpSession;
import com.zalrelia.ssmp.SSMP2Gateway;
import com.zalrelia.ssmp.SsmpGateway;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * Each SSMP command id read from the wire becomes the packet of that command; a report (8) the
 * packet that the session's gateway writes it as.
 */
public class StatusCodecTest
{
    /**
     * Each header carries the given command id; the other argument is the same in every call.
     */
    private static Object unwrap(StatusCodec codec, int command) throws Exception
    {
        return codec.unwrapPacket(new Response(command, 9));
    }

    @Test
    public void commandIdsGiveTheirPackets() throws Exception
    {
        // A plain codec, attached to no gateway, is used here as the baseline for id 8.
        StatusCodec codec = new StatusCodec();
        assertTrue(unwrap(codec, 2) instanceof UnbindRequest);
        assertTrue(unwrap(codec, 0x80000002) instanceof UnbindResponse);
        assertTrue(unwrap(codec, 3) instanceof ControlMessage);
        assertTrue(unwrap(codec, 0x80000003) instanceof SubmitResponse);
        assertTrue(unwrap(codec, 4) instanceof DataMessage);
        assertTrue(unwrap(codec, 0x80000004) instanceof DeliverResponse);
        assertTrue(unwrap(codec, 5) instanceof Envelope);
        assertTrue(unwrap(codec, 0x80000005) instanceof ExtraMessage);
        assertTrue(unwrap(codec, 6) instanceof ReplyMessage);
        assertTrue(unwrap(codec, 0x80000006) instanceof com.zalrelia.packet.smil.SubmitResponse);
        assertTrue(unwrap(codec, 7) instanceof LongMessageList);
        assertTrue(unwrap(codec, 0x80000007) instanceof com.zalrelia.packet.smil.DeliverResponse);
        // On its own the codec reads a report (8) as a DataMessage, and its response (0x80000008)
        // as a DeliverResponse.
        assertTrue(unwrap(codec, 8) instanceof DataMessage);
        assertTrue(unwrap(codec, 0x80000008) instanceof DeliverResponse);
    }

    @Test
    public void eachGatewaysSessionsReadReportsAsItsGatewayWritesThem() throws Exception
    {
        String type = "session.client.transceiver";
        // Both sessions get index 1 and the same type, so only the gateway differs. Each session's
        // transport is cast to StatusCodec.
        SsmpSession ssmp = (SsmpSession) new SsmpGateway("ssmp").createSession(1, type);
        SsmpSession ssmp2 = (SsmpSession) new SSMP2Gateway("ssmp2").createSession(1, type);
        assertTrue(unwrap((StatusCodec) ssmp.getTransport(), 8) instanceof DataMessage);
        // For the SSMP2 session, id 8 gives LongMessageList instead of DataMessage.
        assertTrue(unwrap((StatusCodec) ssmp2.getTransport(), 8) instanceof LongMessageList);
    }
}
