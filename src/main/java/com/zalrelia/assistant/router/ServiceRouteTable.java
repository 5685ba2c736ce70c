/*
 * Keeps the service routes in the order they were added and finds the first route whose rules
 * accept a message's text and peer name. SmsServiceRouter fills it at configuration and queries it
 * for each message.
 */
package com.zalrelia.assistant.router;

import java.util.Enumeration;
import java.util.Vector;

public final class ServiceRouteTable
{
    private Vector services;

    public ServiceRouteTable()
    {
        this.services = new Vector();
    }

    public void finalize()
    {
        if (this.services != null)
        {
            this.services.removeAllElements();
            this.services = null;
        }
    }

    public Enumeration getServices()
    {
        return this.services.elements();
    }

    public void addService(ServiceRoute service)
    {
        this.services.addElement(service);
    }

    /**
     * Table order decides between routes that both match; null means no route accepted the text
     * and peer.
     */
    public ServiceRoute findService(String text, String peerName)
    {
        for (int index = 0; index < this.services.size(); ++index)
        {
            ServiceRoute service = (ServiceRoute)this.services.elementAt(index);
            if (service.matches(text, peerName))
                return service;
        }

        return null;
    }
}
