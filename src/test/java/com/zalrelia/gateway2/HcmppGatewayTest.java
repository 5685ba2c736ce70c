/*
 * Builds a raw form-encoded HTTP POST in memory, reads it into a Packet, decodes it as a
 * FormRequest, then has HcmppGateway map the form into a SimpleMessage whose source and first
 * recipient are checked.
 */
package com.zalrelia.gateway2;

import static org.junit.Assert.assertEquals;

import com.zalrelia.http.packet.FormRequest;
import com.zalrelia.http.packet.Packet;
import com.zalrelia.message.SimpleMessage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Test;

/**
 * An HCMPP submit form posted with its field names URL-encoded, as browsers and form libraries
 * send them, taken into the message model.
 */
public class HcmppGatewayTest
{
	@Test
	public void submitFormWithEncodedNamesKeepsItsRecipient() throws Exception
	{
		// The recipient field name arrives as dest_terminal_id%5B0%5D, the percent escapes of
		// dest_terminal_id[0], so the name must be decoded before the gateway can find it.
		String form = "command_id=CMPPSubmit&src_terminal_id=10658888&dest_url_tl=1"
			+ "&dest_terminal_id%5B0%5D=13900000001&msg_fmt=0&msg_content=6869";
		Packet packet = new Packet();
		// Content-Length uses form.length(); that char count equals the byte count because each
		// ASCII char is one ISO-8859-1 byte.
		packet.readFrom(new DataInputStream(new ByteArrayInputStream(("POST /sp HTTP/1.1\r\n"
			+ "Content-Type: application/x-www-form-urlencoded\r\nContent-Length: " + form.length()
			+ "\r\n\r\n" + form).getBytes("ISO-8859-1"))));
		FormRequest request = new FormRequest(packet);
		request.onEncoded();

		SimpleMessage message = new HcmppGateway("hcmpp").getMessage(request);
		assertEquals("10658888", message.getSourcePeerName());
		assertEquals("13900000001", message.getFirstDestinationPeerName());
	}
}
