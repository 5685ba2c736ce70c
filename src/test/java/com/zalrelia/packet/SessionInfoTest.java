package com.zalrelia.packet;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * The session part of a packet as the stores keep it: its gateways in two columns, and the whole
 * part when the packet is written out.
 */
public class SessionInfoTest
{
  @Test
  public void gatewaysComeBackFromTheirColumnsAndTheWholePartFromItsBytes() throws Exception
  {
    SessionInfo info = new SessionInfo();
    info.setSourceGatewayName("cmpp");
    info.setDestinationGatewayName("sgip");
    info.setSessionId(42L);
    info.setUser("sp1");

    SessionInfo stored = new SessionInfo();
    stored.parse(info.getSource());
    stored.parse(info.getDestination());
    assertEquals("cmpp", stored.getSource());
    assertEquals("sgip", stored.getDestination());

    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    ObjectOutputStream out = new ObjectOutputStream(bytes);
    info.writeExternal(out);
    out.close();
    SessionInfo read = new SessionInfo();
    read.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    assertEquals(42L, read.getSessionId());
    assertEquals("sp1", read.getUser());
    assertEquals("cmpp", read.getSource());
    assertEquals("sgip", read.getDestination());
  }
}
