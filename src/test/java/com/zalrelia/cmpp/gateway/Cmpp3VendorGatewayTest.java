package com.zalrelia.cmpp.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrelia.j.cmpp.CMPP3Submit;
import com.zalrelia.j.cmpp.CMPP3SubmitResponse;
import com.zalrelia.j.cmpp.CmppConnectResponse;
import com.zalrelia.j.cmpp.ConnectRequest;
import com.zalrelia.packet.SimplePacket;

import org.junit.Test;

/**
 * The Huawei and TSSX CMPP 3.0 gateways answer their 3.0 sessions' connects and submits with
 * the 3.0 response packets.
 */
public class Cmpp3VendorGatewayTest
{
	@Test
	public void vendorGatewaysAnswerIn30Layouts()
	{
		CmppBaseGateway[] gateways = { new Cmpp3HuaweiGateway("huawei"), new Cmpp3TssxGateway("tssx") };
		for (CmppBaseGateway gateway : gateways)
		{
			ConnectRequest connect = new ConnectRequest();
			connect.sequence = 1;
			assertTrue(gateway.getResponse(connect) instanceof CmppConnectResponse);

			// a submit that already carries an error is answered without being handled
			CMPP3Submit submit = new CMPP3Submit();
			submit.sequence = 5;
			submit.error = 8;
			SimplePacket response = gateway.getResponse(submit);
			assertTrue(response instanceof CMPP3SubmitResponse);
			assertEquals(5, ((CMPP3SubmitResponse)response).sequence);
			assertEquals(8, ((CMPP3SubmitResponse)response).result);
		}
	}
}
