/*
 * Configures transactors of a CNGP session from small XML snippets and checks how much room each
 * reports for sending. It also checks that a session's writer can load its default queue, and that
 * preprocessing a submit keeps its SessionInfo id.
 */
package com.zalrelia.session.transactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalrelia.cngp.CNGPSubmit;
import com.zalrelia.config.XmlParser;
import com.zalrelia.packet.SessionInfo;
import com.zalrelia.queue.QueueCache;
import com.zalrelia.session.cngp.CngpSession;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * What the gateway's transmitter rests on to send: the room that a session's transactor leaves,
 * its default queue, and the key of a sent request that its response must bring back.
 */
public class PacketDispatchTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Parses the snippet as US-ASCII and sets the parent session before configure, then configures
	 * the transactor with a fresh folder. A failed parse or configure fails the test at once.
	 */
	private PacketableTransactor configure(PacketableTransactor transactor, CngpSession session, String xml) throws Exception
	{
		XmlParser parser = new XmlParser();
		assertTrue(parser.parse(xml.getBytes("US-ASCII")));
		transactor.setParent(session);
		assertTrue(transactor.configure(parser.getRoot(), folder.newFolder()));
		return transactor;
	}

	@Test
	public void sessionsReportTheRoomLeftToSendOrNoLimit() throws Exception
	{
		CngpSession session = new CngpSession("session.server.transceiver", "gw.session[1]");
		// With flux="3" the synchronous transactor reports 3; without flux, as on the next line,
		// it reports -1.
		assertEquals(3, configure(new SynchronizePacketTransactor("s.PT"), session, "<session sync=\"true\" flux=\"3\"/>").getPassiveErrors());
		assertEquals(-1, configure(new SynchronizePacketTransactor("n.PT"), session, "<session sync=\"true\"/>").getPassiveErrors());
		// The cast is needed because configure returns the base PacketableTransactor type.
		AsynchronousSessionTransactor async = (AsynchronousSessionTransactor)configure(new AsynchronousSessionTransactor("a.PT"), session, "<session async=\"true\" flux=\"2\"/>");
		PacketSessionWriter writer = async.getWriter();
		// The writer is configured from its own config before the room is asked for; flux="2" then
		// yields 2.
		assertTrue(writer.configure(writer.getConfig(), folder.newFolder()));
		assertEquals(2, async.getPassiveErrors());
		// without a queue in the config the writer's default queue can be loaded
		assertNotNull(QueueCache.load(writer.getQueue().getConfig(), folder.newFolder()));
	}

	@Test
	public void aSentRequestKeepsTheKeyOfItsMessage() throws Exception
	{
		CngpSession session = new CngpSession("session.server.transceiver", "gw.session[1]");
		configure(new SynchronizePacketTransactor("k.PT"), session, "<session sync=\"true\"/>");
		CNGPSubmit submit = new CNGPSubmit();
		SessionInfo info = new SessionInfo();
		info.setId(42L);
		// The submit carries id 42 into preprocessPacket.
		submit.setParameter(info);
		((PacketSession)session).preprocessPacket(submit);
		assertEquals(42L, submit.getParameter().getId());
		// A new SessionInfo starts at -1, so reading 42 after preprocessPacket shows the id was
		// kept and not reset.
		assertEquals(-1L, new SessionInfo().getId());
	}
}
