/*
 * Configures an Asiainfo gateway from an inline XML profile, creates an MMS server session from it
 * and feeds that session a LOGIN line over a loopback socket pair. The session must be prepared
 * from the authenticate node named sp before the socket is attached. The peer side then reads the
 * session's refusal line.
 */
package com.zalrelia.net.session.asiainfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrelia.config.XmlParser;
import com.zalrelia.gateway.asiainfo.AsiainfoGateway;
import com.zalrelia.net.SocketConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * An MMS session of the gateway takes its account from the gateway's profile and refuses a login
 * with a wrong password with status 100.
 */
public class MmsSessionTest {

    /**
     * Gives the gateway a directory of its own, which is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void loginWithWrongPasswordIsRefused() throws Exception {
        XmlParser parser = new XmlParser();
        assertTrue(parser.parse(("<gateway type=\"asiainfo\" name=\"mms\"><authenticate name=\"sp\"><account>901234</account>"
                + "<password>123456</password><enterprise_code>901234</enterprise_code></authenticate></gateway>").getBytes("US-ASCII")));
        AsiainfoGateway gateway = new AsiainfoGateway("mms");
        gateway.setConfig(parser.getRoot());
        gateway.setDirectory(folder.getRoot());
        MmsSession session = (MmsSession) gateway.createSession(0x10001, "session.server.transmitter");
        session.setParent(gateway);
        session.setUser("sp");
        assertTrue(session.isPrepared());

        // Port 0 lets the system choose a free port. With a backlog of 1, the client connect below
        // is queued before accept is called, so accept returns that connection at once.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Socket peer = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
        try {
            session.getTransport().open(new SocketConnection(server.accept()));
            peer.getOutputStream().write("+LOGIN SENDER 901234 wrong\r\n\r\n".getBytes("US-ASCII"));
            assertFalse(session.isCloseable());
            assertEquals("-ERR 100 error", new BufferedReader(new InputStreamReader(peer.getInputStream(), "US-ASCII")).readLine());
        } finally {
            peer.close();
            server.close();
        }
    }
}
