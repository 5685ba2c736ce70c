/*
 * Round-trips UAP packets through the shared `PacketWire` helpers in the order the codec session
 * uses. Most tests compare `dump` output before and after, so every field the dump prints is
 * checked at once. `beginComesBackWithItsFields` builds its bytes by hand rather than through an
 * encoder. The last test checks that a cut body throws `ProtocolException` and an undefined
 * command fails `isValid`.
 */
package com.zalrelia.j.q.uap;

import com.zalrelia.packet.PacketWire;
import com.zalrelia.packet.ProtocolException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import static org.junit.Assert.*;
import org.junit.Test;

/**
 * UAP packets written and read back in the order the codec session uses.
 */
public class UapPacketTest
{
    private static byte[] write(UapPacket packet) throws Exception
    {
        return PacketWire.write(packet, new UapPacket());
    }

    private static UapPacket readHeader(byte[] bytes) throws Exception
    {
        return PacketWire.readHeader(bytes, new UapPacket());
    }

    private static String dump(UapPacket packet)
    {
        StringWriter text = new StringWriter();
        // The `PrintWriter` is created with autoflush, so the dump text is in the `StringWriter`
        // when it is read.
        packet.dump(new PrintWriter(text, true));
        return text.toString();
    }

    @Test
    public void bindAndItsResponseComeBack() throws Exception
    {
        BindPacket bind = new BindPacket();
        bind.sequence = 1;
        bind.senderId = 5;
        bind.receiverId = 6;
        byte[] bytes = write(bind);

        UapPacket header = readHeader(bytes);
        assertEquals(0x65, header.command);
        assertEquals(5, header.senderId);
        assertEquals(6, header.receiverId);
        BindPacket back = new BindPacket(header);
        back.onEncoded();
        // Equal dumps mean every printed field survived the round trip, including defaults that
        // were never set.
        assertEquals(dump(bind), dump(back));
        // `system_type` is never set on the sent bind, so "USSD" is the value the packet writes by
        // default.
        assertTrue(dump(back).contains("system_type = \"USSD\""));

        BindResponsePacket response = new BindResponsePacket();
        response.sequence = 1;
        header = readHeader(write(response));
        assertEquals(0x67, header.command);
        BindResponsePacket answer = new BindResponsePacket(header);
        answer.onEncoded();
        assertEquals(dump(response), dump(answer));
    }

    @Test
    public void beginComesBackWithItsFields() throws Exception
    {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        // The declared length is 20 header bytes + 2 single bytes + 12 + 6 + 1 + 2 = 43, exactly
        // the bytes written below.
        out.writeInt(20 + 2 + 12 + 6 + 1 + 2);
        out.writeInt(0x6F);
        out.writeInt(0);
        out.writeInt(1);
        out.writeInt(2);
        out.writeByte(0x20);
        out.writeByte(1);
        // Both strings are written with their terminating zero, so each takes its length plus one
        // byte.
        out.writeBytes("13900000000\0");
        out.writeBytes("*100#\0");
        out.writeByte(15);
        out.writeBytes("hi");
        byte[] bytes = body.toByteArray();

        BeginPacket begin = new BeginPacket(readHeader(bytes));
        begin.onEncoded();
        assertEquals(1, begin.ussdOpType);
        String text = dump(begin);
        assertTrue(text, text.contains("13900000000"));
        assertTrue(text, text.contains("*100#"));
        // The content comes back as hex in the dump: "hi" is 0x68 0x69.
        assertTrue(text, text.contains("6869"));
    }

    @Test
    public void switchBeginComesBackWithItsFields() throws Exception
    {
        UAPSwitchBegin begin = new UAPSwitchBegin();
        begin.sequence = 3;
        begin.msisdn = "13900000000";
        begin.orgServiceCode = "*100#";
        begin.destServiceCode = "*200#";
        begin.ussdOpType = 1;
        begin.ussdContent = "menu".getBytes();

        UapPacket header = readHeader(write(begin));
        // 119 is 0x77, the command the switch-begin packet writes.
        assertEquals(119, header.command);
        UAPSwitchBegin back = new UAPSwitchBegin(header);
        back.onEncoded();
        assertEquals("13900000000", back.msisdn);
        assertEquals("*100#", back.orgServiceCode);
        assertEquals("*200#", back.destServiceCode);
        assertEquals(1, back.ussdOpType);
        assertArrayEquals("menu".getBytes(), back.ussdContent);
    }

    @Test
    public void truncatedBodyAndUnknownCommandAreRefused() throws Exception
    {
        byte[] bytes = write(new BindPacket());
        byte[] cut = new byte[bytes.length - 2];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        // The shortened length fits in the lowest length byte, so the header stays consistent and
        // the failure comes from the body decode.
        cut[3] = (byte) cut.length;
        BindPacket back = new BindPacket(readHeader(cut));
        try
        {
            back.onEncoded();
            fail("a truncated bind must not decode");
        }
        catch (ProtocolException expected)
        {
        }

        UapPacket unknown = new UapPacket(0x99, 0);
        unknown.sequence = 1;
        unknown.senderId = 1;
        unknown.receiverId = 1;
        // An undefined command 0x99 still reads back as a header but fails `isValid`.
        assertFalse(readHeader(write(unknown)).isValid());
    }
}
