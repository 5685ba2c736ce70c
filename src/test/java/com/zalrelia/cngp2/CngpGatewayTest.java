package com.zalrelia.cngp2;

import static org.junit.Assert.assertEquals;

import com.zalrelia.cngp.CngpDeliver;
import com.zalrelia.cngp.CngpDeliverResponse;

import org.junit.Test;

/**
 * The CNGP gateway answers a request that it fails to handle with an error, not with success.
 */
public class CngpGatewayTest
{
	@Test
	public void reportThatCannotBeMatchedIsAnsweredWithAnError()
	{
		CngpDeliver report = new CngpDeliver();
		report.sequence = 5;
		report.isReport = 1;
		report.msgId = new byte[10];
		report.id = new byte[0];
		report.stat = "DELIVRD";
		CngpDeliverResponse response = (CngpDeliverResponse) new CngpGateway("cngp").getResponse(report);
		assertEquals(5, response.sequence);
		assertEquals(-1, response.error);
	}
}
