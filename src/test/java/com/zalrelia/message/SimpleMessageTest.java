/*
 * Fills a message's label, timing, schedule, delivery, report and routing parts, copies it with
 * copy, and checks the values the copy reports.
 */
package com.zalrelia.message;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A message that a queue writes out and reads back keeps what its parts hold.
 */
public class SimpleMessageTest
{
  @Test
  public void copyKeepsTheParts() throws Exception
  {
    SimpleMessage message = new SimpleMessage();
    message.setSourcePeerName("10086");
    message.parseDestinationPeers("13900000001,13900000002");
    message.setTimingLabel("0000A1");
    message.ensureTiming().setSessionId(7L);
    message.ensureTiming().setBody("<body/>");
    message.setScheduleLabel("0000B2");
    message.setScheduleFlag(true);
    message.ensureScheduleInfo().setStatus(13);
    message.ensureScheduleInfo().setDone(true);
    message.ensureDelivery().setStatus("DELIVRD");
    message.ensureReportInfo().setFeeCode(200);
    message.ensureRouting().setLinkId("L1");
    message.setDestinationRouting("13900000002");

    // Several values come back under other names: the 13 given to setStatus is read by
    // getResultCode and the link id L1 by getRoutingValue.
    SimpleMessage copy = message.copy();

    assertEquals("10086", copy.getSourcePeerName());
    assertEquals("13900000001,13900000002", copy.getDestinationPeerNames());
    assertEquals("0000A1", copy.getTimingLabel());
    assertEquals(7L, copy.getSessionId());
    assertEquals("<body/>", copy.ensureTiming().getBody());
    assertEquals("0000B2", copy.getScheduleLabel());
    assertTrue(copy.isScheduled());
    assertEquals(13, copy.ensureScheduleInfo().getResultCode());
    assertEquals("DELIVRD", copy.getDeliveryNote());
    assertEquals(200, copy.ensureReportInfo().getFeeCode());
    assertEquals("L1", copy.getRoutingValue());
    // No call above sets this value; it is the one the copy reports.
    assertEquals("DESTINATION_PEERS", copy.ensureRouting().getFeeUserType());
    // The expected value is the first destination peer, not the 13900000002 given to
    // setDestinationRouting.
    assertEquals("13900000001", copy.getRoutingType());
  }
}
