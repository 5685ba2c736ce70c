/*
 * Creates sessions for a CMPP gateway registered under the "gateway.cmpp.asiainfo" prefix. For
 * client and server states it builds a CmppSession flagged with the session type and placed in a
 * subdirectory of the gateway directory. Any other state is passed to CmppBaseGateway.
 */
package com.zalrelia.gateway.asiainfo;

import com.zalrelia.HexFormat;
import com.zalrelia.cmpp.gateway.CmppBaseGateway;
import com.zalrelia.net.session.asiainfo.CmppSession;
import com.zalrelia.session.Session;
import com.zalrelia.session.SessionTypeChecks;

import java.io.File;

public final class CmppGateway extends CmppBaseGateway
{

    /**
     * Constructs
     * @param   name    The gateway identifier
     */
    public CmppGateway(String name)
    {
        this("gateway.cmpp.asiainfo", name);
    }

    private CmppGateway(String prefix, String name)
    {
        super(prefix, name);
    }

    public final Session createSession(int sessionType, String sessionState)
    {
        // The label takes the form of the gateway name, then ".session[", the hex form of
        // sessionType and "]".
        String sessionLabel = new StringBuffer()
                .append(this.getName())
                .append(".session[")
                .append(HexFormat.format(sessionType))
                .append("]")
                .toString();

        Session s;
        // Only client or server states get a CmppSession here; every other state goes to the
        // base gateway and skips the directory setup below.
        if (SessionTypeChecks.isClientType(sessionState) || SessionTypeChecks.isServerType(sessionState))
        {
            s = new CmppSession(sessionState, sessionLabel);
            ((CmppSession)s).setFlags(sessionType);
        }
        else
            return super.createSession(sessionType, sessionState);

        String requestId = HexFormat.format(sessionType);
        // The directory name reuses the hex string from the label, so equal session types map to
        // the same folder.
        File virtualDirectory = new File(this.getDirectory(), requestId);
        s.setDirectory(virtualDirectory);
        return s;
    }
}
