package com.zalrelia.cmpp.session;

import com.zalrelia.packet.SimplePacket;
import com.zalrelia.d.c.command.CommandFactory;

/**
 * CMPP发送端链接类. <br>
 * <p>
 */
public final class TransmitterSession extends CmppSession {

    /*******************************************************************************
     * The constructors.                                                           *
     *******************************************************************************/
    /**
     * Instantiate a new object. <br>
     *
     * @param name The string that names the new session.
     * @param type The string for the session type.
     */
    public TransmitterSession(String name, String type) {
        // The public form always uses a plain CommandFactory; only the private constructor accepts
        // another factory.
        this(name, type, new CommandFactory());
    }

    /**
     * Instantiate a new object. <br>
     *
     * @param name    The string that names the new session.
     * @param type    The string for the session type.
     * @param factory The CommandFactory instance.
     */
    private TransmitterSession(String name, String type, CommandFactory factory) {
        super(name, type, factory);
    }

    /*******************************************************************************
     * The overrides.                                                              *
     *******************************************************************************/
    /**
     * Checks if a packet is exportable through the session. <br>
     *
     * @param packet The SimplePacket to be examined.
     * @return true means the packet is exportable.
     */
    public final boolean isExportable(SimplePacket packet) {
        String type = getType();
        int command = packet.command;

        // For a client transmitter this also lets command -2147483643 out. Every other type or
        // command falls back to the base export table.
        if ("session.client.transmitter".equals(type) && command == -2147483643)
            return true;
        else
            return super.isExportable(packet);
    }

    /**
     * Checks if a packet is importable to the session. <br>
     *
     * @param packet The SimplePacket to be examined.
     * @return true means the packet is importable.
     */
    public final boolean isImportable(SimplePacket packet) {
        String type = getType();
        int command = packet.command;

        // For a client transmitter this also lets command 5 in, which the base class handles as a
        // CmppDeliver. Everything else uses the base import rules.
        if ("session.client.transmitter".equals(type) && command == 5)
            return true;
        else
            return super.isImportable(packet);
    }
}
