package com.zalrelia.packet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Test support for the protocol packet tests: a packet written and its header read back in the
 * order the codec session uses, the header going through a fresh object of the protocol's header
 * class.
 */
public final class PacketWire
{
    public static byte[] write(SimplePacket packet, SimplePacket header) throws Exception
    {
        packet.onEncode();
        packet.onDecoded();
        header.copyFrom(packet);
        header.onEncode();
        header.rewind(true, 0);
        header.onDecoded();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        header.writeTo(new DataOutputStream(out));
        return out.toByteArray();
    }

    public static <P extends SimplePacket> P readHeader(byte[] bytes, P header) throws Exception
    {
        SimplePacket raw = new SimplePacket();
        raw.readFrom(new DataInputStream(new ByteArrayInputStream(bytes)));
        header.copyFrom(raw);
        header.onEncoded();
        return header;
    }

    /** The body of a packet made from a header (copyFrom), decoded. */
    public static <P extends SimplePacket> P finish(P packet) throws Exception
    {
        packet.onEncoded();
        packet.onDecode();
        return packet;
    }
}
