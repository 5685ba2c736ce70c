package com.zalrelia.i.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.j.cmpp.CMPP3Deliver;
import com.zalrelia.j.cmpp.CmppDeliver;
import com.zalrelia.message.SimpleMessage;

import org.junit.Test;

/**
 * A status report as the CMPP gateways send it to an SP and take it from an ISMG.
 */
public class CmppMessageConverterTest
{
	@Test
	public void reportNamesTheMobileAndTheSubmitItAnswers() throws Exception
	{
		// the report of a submit from the SP's 10658888 to 13900000001, answered with the id C88F...01
		SimpleMessage report = new SimpleMessage();
		report.setServiceProvider(new SsmpMessageBody());
		report.setSourcePeerName("10658888");
		report.addDestinationPeerName("13900000001");
		report.setTimingLabel("C88FBB4D61680001");
		report.setDeliveryReport(true);
		report.setDeliveryLabel("C88FBB4D61680003");

		CmppDeliver deliver = new CmppDeliver();
		assertTrue(CmppMessageConverter.parseDeliverRequest(report, deliver));
		assertEquals(60, deliver.msgLength);
		assertEquals(0xC88FBB4D61680001L, deliver.submitId);
		assertEquals("13900000001", deliver.destTerminalId);
		assertEquals("10658888", deliver.destinationId);
		CMPP3Deliver deliver3 = new CMPP3Deliver();
		assertTrue(CmppMessageConverter.parseDeliverRequest(report, deliver3));
		assertEquals(71, deliver3.msgLength);

		// taken from an ISMG, the report keeps that direction
		SimpleMessage received = new SimpleMessage();
		received.setServiceProvider(new SsmpMessageBody());
		assertTrue(CmppMessageConverter.buildDeliverMessage(received, deliver));
		assertEquals("10658888", received.getSourcePeerName());
		assertEquals("13900000001", received.getFirstDestinationPeerName());

		// a message made on the console was submitted by no SP here
		report.setTimingLabel(null);
		assertTrue(CmppMessageConverter.parseDeliverRequest(report, deliver));
		assertEquals(0L, deliver.submitId);
	}
}
