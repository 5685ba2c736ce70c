/*
 * Creates and adjusts sessions and packets for a CMPP 3 gateway registered under the
 * "gateway.cmpp3.asiainfo" prefix. createSession builds client and server sessions itself and
 * hands every other state to the base gateway. attachAddress normalises the fee code of submit
 * packets and may override the message length of deliver packets, then passes the packet on to the
 * base class.
 */
package com.zalrelia.gateway.asiainfo;

import com.zalrelia.HexFormat;
import com.zalrelia.IntParser;
import com.zalrelia.cmpp.gateway.Cmpp3BaseGateway;
import com.zalrelia.j.cmpp.CmppDeliver;
import com.zalrelia.j.cmpp.SubmitRequest;
import com.zalrelia.net.session.asiainfo.Cmpp3Session;
import com.zalrelia.packet.SimplePacket;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;

import java.io.File;

public final class Cmpp3Gateway extends Cmpp3BaseGateway
{

    /**
     * Constructs
     * @param   name    The gateway identifier
     */
    public Cmpp3Gateway(String name)
    {
        this("gateway.cmpp3.asiainfo", name);
    }

    private Cmpp3Gateway(String prefix, String name)
    {
        super(prefix, name);
    }

    public final Session createSession(int sessionType, String sessionState)
    {
        // The label is the gateway name followed by ".session[", the hex form of sessionType and
        // "]"; it is built before the state check but used only for a Cmpp3Session.
        String sessionLabel = new StringBuffer()
                .append(this.getName())
                .append(".session[")
                .append(HexFormat.format(sessionType))
                .append("]")
                .toString();

        Session s;
        // Only client or server states get a Cmpp3Session here; every other state goes to the
        // base gateway and skips the per-session directory below.
        if (SessionTypeChecks.isClientType(sessionState) || SessionTypeChecks.isServerType(sessionState))
        {
            s = new Cmpp3Session(sessionState, sessionLabel);
            ((Cmpp3Session)s).setFlags(sessionType);
        }
        else
            return super.createSession(sessionType, sessionState);

        String requestId = HexFormat.format(sessionType);
        // The subdirectory uses the same hex string as the label, so two sessions created with
        // equal sessionType values share one directory.
        File virtualDirectory = new File(this.getDirectory(), requestId);
        s.setDirectory(virtualDirectory);
        return s;
    }

    protected final boolean attachAddress(SimplePacket p)
    {
        // command 4: submit request
        if (p.command == 4)
        {
            SubmitRequest sr = (SubmitRequest)p;
            String feeCode = sr.feeCode;
            if (feeCode != null && feeCode.length() > 0)
            {
                int fc = IntParser.parse(feeCode);
                // The fee code is stored as Integer.toString of the parsed value, while a null or
                // empty code becomes "0".
                sr.feeCode = Integer.toString(fc);
            }
            else
            {
                sr.feeCode = "0";
            }
        }

        // command 5: deliver
        if (p.command == 5)
        {
            CmppDeliver d = (CmppDeliver)p;
            // Only the low four bits are tested, so 0x11 also counts as 1 and sets msgLength to
            // 71, while 0x02 leaves it unchanged.
            if ((d.registeredDelivery & 0xf) == 1)
                d.msgLength = 71;
        }

        return super.attachAddress(p);
    }
}
