package com.zalrelia.gateway.ftp;

import static org.junit.Assert.assertTrue;

import com.zalrelia.ftp.transfer.FtpClientControl;
import com.zalrelia.ftp.transfer.FtpServerControl;
import com.zalrelia.ftp.transfer.ParlayFtpClient;

import org.junit.Test;

/**
 * The FTP gateways give server session types the server control, which greets and logs the
 * client in, and client session types the client control.
 */
public class FtpGatewayTest
{
	@Test
	public void serverTypesGetTheServerControl()
	{
		FtpGateway gateway = new FtpGateway("ftp");
		assertTrue(gateway.createSession(1, "session.server.receiver") instanceof FtpServerControl);
		assertTrue(gateway.createSession(2, "session.client.transmitter") instanceof FtpClientControl);

		ParlayFtpGateway parlay = new ParlayFtpGateway("ftp.parlay");
		assertTrue(parlay.createSession(3, "session.server.transceiver") instanceof FtpServerControl);
		assertTrue(parlay.createSession(4, "session.client.transmitter") instanceof ParlayFtpClient);
	}
}
