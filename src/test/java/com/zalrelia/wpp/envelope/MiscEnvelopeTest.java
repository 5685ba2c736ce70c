/*
 * Round-trips WPP commands through MiscEnvelope. A command set as the body is written with
 * toBytes, parsed by fromBytes on a fresh envelope, and read back field by field from getBody. A
 * push command and a result notification are checked this way. A document naming the command WPP_X
 * must make fromBytes return false.
 */
package com.zalrelia.wpp.envelope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MiscEnvelopeTest {

    @Test
    public void pushCommandIsWrittenAndReadBack() {
        WppPsCommand push = new WppPsCommand();
        push.setSpId("901234");
        push.setSpPassword("secret");
        push.setServiceId("svc01");
        push.setMessageId("20240101000001@example.com");
        push.setReceiverId("13800000001");
        push.setNotifyRequestTo("http://127.0.0.1/notify");
        push.setHref("http://127.0.0.1/push/item");
        // The ampersand checks that content holding an XML special character survives the write
        // and the read.
        push.setContent("news & more");

        MiscEnvelope out = new MiscEnvelope();
        out.setBody(push);
        byte[] xml = out.toBytes();

        MiscEnvelope in = new MiscEnvelope();
        // fromBytes reports success as a boolean; the cast below then needs the body rebuilt as
        // the same command class that was written.
        assertTrue(in.fromBytes(xml));
        WppPsCommand read = (WppPsCommand) in.getBody();
        assertEquals("WPP_PS", read.getCommand());
        assertEquals("901234", read.getSpId());
        assertEquals("secret", read.getSpPassword());
        assertEquals("svc01", read.getServiceId());
        assertEquals("20240101000001@example.com", read.getMessageId());
        assertEquals("13800000001", read.getReceiverId());
        assertEquals("http://127.0.0.1/notify", read.getNotifyRequestTo());
        assertEquals("http://127.0.0.1/push/item", read.getHref());
        assertEquals("news & more", read.getContent());
    }

    @Test
    public void resultNotificationKeepsItsStatusAndUnknownCommandsAreRejected() {
        ResultNotificationCommand note = new ResultNotificationCommand();
        note.setMessageId("m-1");
        note.setReceiverId("13800000002");
        note.setCode(2);
        note.setDesc("expired");
        MiscEnvelope out = new MiscEnvelope();
        out.setBody(note);

        MiscEnvelope in = new MiscEnvelope();
        assertTrue(in.fromBytes(out.toBytes()));
        ResultNotificationCommand read = (ResultNotificationCommand) in.getBody();
        assertEquals("m-1", read.getMessageId());
        assertEquals("13800000002", read.getReceiverId());
        assertEquals(2, read.getCode());
        assertEquals("expired", read.getDesc());

        // The document is well formed, so the false result rests on its command name alone.
        assertFalse(new MiscEnvelope().fromBytes(
                "<?xml version=\"1.0\"?><misc_command><command_name>WPP_X</command_name></misc_command>".getBytes()));
    }
}
