/*
 * Builds messages from console form pages with a proxy HttpServletRequest and passes them on the
 * way the pages and gateways do. A submit is queued on a table gateway's transmitter session and
 * must appear as a pending row in MariaDB. An SmsReport form must be parsed into a CMPP deliver
 * report. A number-change form must fill the old and new numbers of a ModifyUserNumberRequest.
 */
package com.zalrelia.servlet.action;

import com.zalrelia.config.XmlParser;
import com.zalrelia.d.jdbc.jrsmp.DbStoreTest;
import com.zalrelia.d.jdbc.jrsmp.PacketDao;
import com.zalrelia.http.HttpRequestPlain;
import com.zalrelia.i.sms.CmppMessageConverter;
import com.zalrelia.index.gateway.js.JssmpGateway;
import com.zalrelia.j.cmpp.CmppDeliver;
import com.zalrelia.message.convert.parlay.ParlayPeerRoutingHandler;
import com.zalrelia.session.smpp.table.SmppSession;
import com.zalrelia.subscription2.ModifyUserNumberRequest;
import com.zalrelia.transport.session.JdbcSession;
import com.zalrelia.transport.session.JdbcSessionTest;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;

import javax.servlet.http.HttpServletRequest;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * Messages that the console's form pages make from a posted form, handed on as the pages and the
 * gateways hand them: a submit put into the transmitter's table of a table gateway (MariaDB, as in
 * JdbcSessionTest), a number change made into its CSAPI request and a status report made into a
 * CMPP report as the center's own reports are.
 */
public class MessagePageTest
{
    /**
     * Name of the table that the transmitter session's config points to; the test creates it and
     * drops it in finally.
     */
    private static final String TABLE = "jssmp_messages";

    /** A posted form: its fields as name, value pairs. */
    static HttpServletRequest form(final String... fields)
    {
        // Only getParameter returns a value: it scans the name, value pairs and returns the value
        // after the first matching name. Every other method, and any name not found, returns null.
        // A method with a primitive return type would throw when that null is unboxed.
        return (HttpServletRequest) Proxy.newProxyInstance(MessagePageTest.class.getClassLoader(),
            new Class[] { HttpServletRequest.class }, (proxy, method, args) -> {
                for (int i = 0; method.getName().equals("getParameter") && i < fields.length; i += 2)
                    if (fields[i].equals(args[0]))
                        return fields[i + 1];
                return null;
            });
    }

    @Test
    public void insertedSubmitIsAPendingRowOfTheTransmittersTable() throws Exception
    {
        JssmpGateway gateway = new JssmpGateway("js");
        // Session index 1, server transmitter type; the cast relies on the gateway building an
        // SmppSession.
        SmppSession session = (SmppSession) gateway.createSession(1, "session.server.transmitter");
        XmlParser parser = new XmlParser();
        assertTrue(parser.parse(("<session><table name=\"" + TABLE + "\"/></session>").getBytes("US-ASCII")));
        // The config names the table that the session reads and writes.
        session.setConfig(parser.getRoot());
        JdbcSession transport = (JdbcSession) session.getTransport();
        transport.open(JdbcSessionTest.mysql());
        // The open transport's connection is a PacketDao; its statement is used to create, query
        // and drop the table.
        PacketDao dao = (PacketDao) transport.getConnection();
        try
        {
            // The table is created from the jssmp MySQL script before login, so the session finds
            // it.
            DbStoreTest.createTable(dao.getSimpleStatement(), TABLE, "jssmp-mysql.sql");
            assertTrue(session.login());
            // The session is added to the gateway so that the page's enqueue has a transmitter to
            // hand the submit to.
            gateway.addSession(session);

            InsertSSMPSubmit page = new InsertSSMPSubmit();
            page.enqueue(gateway, page.createMessage(form("serviceID", "S200", "source", "106001",
                "addresses", "13900000001", "message", "hello", "reportNeeded", "false")));
            // the session's next look for rows sends the queued insert
            transport.isReadable();
            // The row holds the form's fields: serviceID, source and addresses.
            ResultSet row = dao.getSimpleStatement().executeQuery(
                "SELECT serviceID, sourcePeer, destinationPeers, content, result FROM " + TABLE);
            assertTrue(row.next());
            assertEquals("S200", row.getString(1));
            assertEquals("106001", row.getString(2));
            assertEquals("13900000001", row.getString(3));
            // Content is stored as UTF-16BE, so "hello" becomes 10 bytes, two per char.
            assertArrayEquals("hello".getBytes("UTF-16BE"), row.getBytes(4));
            // Result -1 marks the row as pending.
            assertEquals(-1, row.getInt(5));
            row.close();
        }
        finally
        {
            // The table is dropped in finally, even on a failure, so a later run starts without
            // rows.
            dao.getSimpleStatement().execute("DROP TABLE IF EXISTS " + TABLE);
            transport.close();
        }
    }

    @Test
    public void reportFilledAsLabelledNamesTheMobileAndGoesToTheServiceNumber()
    {
        CmppDeliver deliver = new CmppDeliver();
        // The report form's source is the mobile and its addresses is the service number. In the
        // CMPP deliver these become destTerminalId and destinationId, and the status carries
        // through unchanged.
        assertTrue(CmppMessageConverter.parseDeliverRequest(new SmsReport().createMessage(form("source", "13900000001",
            "addresses", "10661234", "messageID", "C88FBB4D61680001", "status", "DELIVRD")), deliver));
        assertEquals("13900000001", deliver.destTerminalId);
        assertEquals("10661234", deliver.destinationId);
        assertEquals("DELIVRD", deliver.status);
    }

    @Test
    public void numberChangeCarriesTheOldAndTheNewNumber()
    {
        HttpRequestPlain request = new HttpRequestPlain();
        // The payload is set before routing, because handlePeerRouting fills the fields of the
        // request's existing payload.
        request.setPayload(new ModifyUserNumberRequest());
        // userID and newUserID from the form must arrive as userId and newUserId.
        assertTrue(ParlayPeerRoutingHandler.handlePeerRouting(new ModifyUserNumber2().createMessage(
            form("serviceID", "P1", "userID", "13900000001", "newUserID", "13900000002")), request));
        ModifyUserNumberRequest body = (ModifyUserNumberRequest) request.getPayload();
        assertEquals("13900000001", body.userId);
        assertEquals("13900000002", body.newUserId);
    }
}
