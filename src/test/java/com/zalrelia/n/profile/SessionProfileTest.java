package com.zalrelia.n.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.zalrelia.Codec;
import com.zalrelia.config.XmlParser;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;

import org.junit.Test;

/**
 * The CMPP login: the SP signs the timestamp its connect carries, and the center rebuilds the
 * signature from the timestamp it received.
 */
public class SessionProfileTest
{
	@Test
	public void connectIsSignedOverTheTenDigitTimestampItCarries() throws Exception
	{
		XmlParser parser = new XmlParser();
		assertTrue(parser.parse("<authenticate><account>901234</account><password>secret</password></authenticate>".getBytes()));
		SessionProfile profile = new SessionProfile(parser.getRoot());

		// the SP side, as the CMPP session builds its connect
		Codec client = new Codec();
		client.setTimestamp(102030405);
		int timestamp = Codec.toInt(client.digest());
		byte[] sent = profile.computeAuthenticator(client);

		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write("901234".getBytes());
		data.write(new byte[9]);
		data.write("secret".getBytes());
		data.write("0102030405".getBytes());
		assertArrayEquals(MessageDigest.getInstance("MD5").digest(data.toByteArray()), sent);

		// the center side, from the timestamp of the connect it received
		Codec server = new Codec();
		server.update(timestamp);
		assertArrayEquals(sent, profile.computeAuthenticator(server));
	}
}
