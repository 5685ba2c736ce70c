/*
 * Builds message headers carrying SMIAS command ids and checks that ChannelCodec.unwrapPacket
 * gives the packet class for each. A response id is its request id with the high bit 0x80000000
 * set.
 */
package com.zalrelia.protocol.channel;

import com.zalrelia.smias.CancelRequest;
import com.zalrelia.smias.GenericResponse;
import com.zalrelia.smias.MessageHeader;
import com.zalrelia.smias.ModifyRequest;
import com.zalrelia.smias.ResultRequest;
import com.zalrelia.smias.ResultResponse;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * Each SMIAS command id read from the wire becomes the packet of that command.
 */
public class ChannelCodecTest
{
    /**
     * Only the command id varies; the second constructor argument is the same in every call.
     */
    private static Object unwrap(ChannelCodec codec, int command) throws Exception
    {
        return codec.unwrapPacket(new MessageHeader(command, 9));
    }

    @Test
    public void commandIdsGiveTheirPackets() throws Exception
    {
        ChannelCodec codec = new ChannelCodec();
        // 0x80000000 with no request bits maps to GenericResponse.
        assertTrue(unwrap(codec, 0x80000000) instanceof GenericResponse);
        // Ids 6 and 7 and their high-bit forms each map to their own class. For example,
        // 0x80000006 = 0x80000000 | 6 gives CancelRequest.
        assertTrue(unwrap(codec, 6) instanceof ModifyRequest);
        assertTrue(unwrap(codec, 0x80000006) instanceof CancelRequest);
        assertTrue(unwrap(codec, 7) instanceof ResultRequest);
        assertTrue(unwrap(codec, 0x80000007) instanceof ResultResponse);
    }
}
