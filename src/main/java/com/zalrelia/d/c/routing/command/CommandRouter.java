/*
 * Maps MPCP command codes on a session to typed MPCP packet classes, and flags which commands end
 * a session. unwrapPacket switches on packet.command and wraps the packet in the matching request
 * or response class. It hands unknown codes to PacketSession. needsReset answers from the same
 * codes. Response codes are the request codes with the top bit set, so 3 pairs with 0x80000003
 * (-2147483645), and 0x80000000 alone is the nack.
 */
package com.zalrelia.d.c.routing.command;

import com.zalrelia.transport.session.PacketSession;
import com.zalrelia.packet.ProtocolException;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.j.mpcp.MpcpActiveTest;
import com.zalrelia.j.mpcp.MpcpActiveTestResponse;
import com.zalrelia.j.mpcp.MpcpDeliver;
import com.zalrelia.j.mpcp.MpcpDeliverResponse;
import com.zalrelia.j.mpcp.MpcpLogin;
import com.zalrelia.j.mpcp.MpcpLoginResponse;
import com.zalrelia.j.mpcp.MpcpLogout;
import com.zalrelia.j.mpcp.MpcpLogoutResponse;
import com.zalrelia.j.mpcp.MpcpNackResponse;
import com.zalrelia.j.mpcp.MpcpPacket;
import com.zalrelia.j.mpcp.MpcpSubmit;
import com.zalrelia.j.mpcp.MpcpSubmitResponse;

public final class CommandRouter extends PacketSession
{
    /**
     * Returns true only for 2 and 0x80000002; every other code, including the nack and login,
     * returns false.
     */
    protected final boolean needsReset(SimplePacket packet)
    {
        switch (packet.command)
        {
            // logout and its reply
            case 2:
            case -2147483646:
                return true;

            default:
                return false;
        }
    }

    /**
     * An unknown code such as 5 matches no case and takes the PacketSession result instead of
     * failing here.
     */
    protected final SimplePacket unwrapPacket(SimplePacket packet)
            throws ProtocolException
    {
        // can throw ClassCastException
        SimplePacket result;

        switch (packet.command)
        {
            case 1:
                result = new MpcpLogin((MpcpPacket) packet);
                break;

            case 2:
                result = new MpcpLogout((MpcpPacket) packet);
                break;

            case 3:
                result = new MpcpSubmit((MpcpPacket) packet);
                break;

            case 4:
                result = new MpcpDeliver((MpcpPacket) packet);
                break;

            case 8:
                result = new MpcpActiveTest((MpcpPacket) packet);
                break;

            case -2147483647:
                result = new MpcpLoginResponse((MpcpPacket) packet);
                break;

            case -2147483646:
                result = new MpcpLogoutResponse((MpcpPacket) packet);
                break;

            case -2147483645:
                result = new MpcpSubmitResponse((MpcpPacket) packet);
                break;

            case -2147483644:
                result = new MpcpDeliverResponse((MpcpPacket) packet);
                break;

            case -2147483640:
                result = new MpcpActiveTestResponse((MpcpPacket) packet);
                break;

            // -2147483648 is Integer.MIN_VALUE, 0x80000000: the top bit with no request code under
            // it.
            case -2147483648:
                result = new MpcpNackResponse((MpcpPacket) packet);
                break;

            default:
                result = super.unwrapPacket(packet);
        }

        return result;
    }

    /**
     * Both inherited buffers become MpcpPacket instances, the type that every case in unwrapPacket
     * casts to.
     */
    public CommandRouter()
    {
        encodeBuffer = new MpcpPacket();
        decodeBuffer = new MpcpPacket();
    }
}
