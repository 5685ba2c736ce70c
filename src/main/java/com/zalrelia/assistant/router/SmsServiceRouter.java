/*
 * Routes SMS messages to a gateway chosen by their text and first destination peer. configure
 * builds a ServiceRouteTable from the "service" nodes and keeps only valid routes. initialize
 * checks that the owner is a MultiCenter and that every route destination is one of its gateways.
 * computeRoute asks the table, per message, for the first matching service and returns its
 * destination.
 */
package com.zalrelia.assistant.router;

import com.zalrelia.center.MultiCenter;
import com.zalrelia.i.ssmp.SsmpMessageBody;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;
import com.zalrelia.message.SimpleMessage;

import java.io.File;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public final class SmsServiceRouter extends ConditionalRouter
{
    private ServiceRouteTable routeTable;

    public SmsServiceRouter(String name)
    {
        super("assistant.router.service.sms", name);

        this.routeTable = new ServiceRouteTable();
    }

    public void finalize()
    {
        super.finalize();
        
        this.routeTable = null;
    }

    public String computeRoute(SimpleMessage message)
    {
        // The peer name tested by route rules is the message's first destination, not its sender.
        String peerName = message.getFirstDestinationPeerName();
        
        String dest = null;
        
        // Messages without an SSMP body get no route.
        if (!(message.getServiceProvider() instanceof SsmpMessageBody))
            return null;
        SsmpMessageBody multipart = (SsmpMessageBody)message.getServiceProvider();
                
        // The body's text is what context rules compare, with table order settling ties between
        // services.
        ServiceRoute service = this.routeTable.findService(multipart.getTextMessage(), peerName);
        if (service != null)
            dest = service.getDestination();

        return dest;
    }

    protected boolean configure(ConfigNode cfgRoot, File workDir)
    {
        // Services are added in configuration order, which later decides which match wins.
        Vector serviceNodes = cfgRoot.getChildren("service");
        for (int index = 0; index < serviceNodes.size(); ++index)
        {
            ConfigNode serviceNode = (ConfigNode)serviceNodes.elementAt(index);
            
            ServiceRoute service = new ServiceRoute();
            service.load(serviceNode);
            // Invalid services are dropped without a log entry, and configuration carries on.
            if (service.isValid())
                this.routeTable.addService(service);
        }

        return super.configure(cfgRoot, workDir);
    }

    protected boolean initialize()
    {
        // Gateway lookups need a MultiCenter owner; any other owner stops startup.
        if (!(this.getOwner() instanceof MultiCenter))
        {
            if (DebugFlags.isEnabled(-9222809086901354496L))
            {
                SimpleLog.newBuffer("SMSServiceRouter", this.getLogName(), "prepared")
                        .setMessage("invalid owner of assistant !").flush();
            }
            return false;
        }
        this.owner = (MultiCenter)this.getOwner();

        Enumeration enumServices = this.routeTable.getServices();
        while (enumServices.hasMoreElements())
        {
            ServiceRoute service = (ServiceRoute)enumServices.nextElement();
            String peerName = service.getDestination();
            // One unknown gateway fails the whole initialization, so a typo in any service
            // destination stops the router from starting.
            if (this.owner.hasGateway(peerName))
                continue;
            else
            {
                if (DebugFlags.isEnabled(-9222809086901354496L))
                {
                    SimpleLog.newBuffer("SMSServiceRouter", this.getLogName(), "prepared").beginMessage()
                            .append("invalid destination(").append(peerName).append(") !").flush();
                }
                return false;
            }
        }

        return super.initialize();
    }

    public void dumpStatus(PrintWriter writer)
    {
        this.dump("service.sms", writer);
    }
}
