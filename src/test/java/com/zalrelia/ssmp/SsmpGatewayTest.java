package com.zalrelia.ssmp;

import com.zalrelia.HexFormat;
import com.zalrelia.message.SimpleMessage;
import com.zalrelia.packet.ssmp.ControlMessage;
import com.zalrelia.packet.ssmp.DataMessage;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * A submit taken in by the SSMP gateway and answered with its report, as the simulator does.
 */
public class SsmpGatewayTest
{
    @Test
    public void reportNamesTheIdItsSubmitWasAnsweredWith()
    {
        ControlMessage submit = new ControlMessage(2);
        submit.tid = "T1";
        submit.registers = 1;
        submit.sourcePeer = "10086";
        submit.destinationPeers = new String[] { "13900000001" };
        submit.content = "hello".getBytes();
        SsmpGateway gateway = new SsmpGateway("ssmp");
        SimpleMessage message = gateway.getMessage(submit);
        String answered = HexFormat.format(gateway.lastId);

        message.setDeliveryReport(true);
        DataMessage report = (DataMessage) gateway.createRequest(message);
        assertEquals(8, report.command);
        assertEquals(answered, report.cid);
    }
}
