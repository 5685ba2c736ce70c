/*
 * Shows the day-by-day traffic of the gateway bound to a node on that node's page, and nothing
 * otherwise.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.node.BindableNode;
import com.zalrelia.servlet.node.Node;

/**
 * The traffic out of and into a gateway, day by day.
 */
public class GatewayReport extends StatusPage
{
    public static final String className = new GatewayReport().getClass().getName();

    protected final String renderStatus(Node node)
    {
        if (node instanceof BindableNode)
        {
            QueuedGateway gateway = ((BindableNode)node).getGateway();
            // A bindable node with no gateway bound yet also gets an empty status.
            if (gateway != null)
                return gateway.getFluxHtml();
        }
        return "";
    }
}
