/*
 * Shows the day-by-day traffic report of a multi-gateway center on its node's page, and nothing
 * for other nodes or centers.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.center.MultiCenter;
import com.zalrelia.servlet.node.DefaultServletHandler;
import com.zalrelia.servlet.node.Node;

/**
 * The traffic between the gateways of a multi-gateway center, day by day.
 */
public class CenterReport extends StatusPage
{
    public static final String className = new CenterReport().getClass().getName();

    protected final String renderStatus(Node node)
    {
        // If either check fails, the status is empty and no cast is attempted.
        if ((node instanceof DefaultServletHandler) && (((DefaultServletHandler)node).getCenter() instanceof MultiCenter))
            return ((MultiCenter)((DefaultServletHandler)node).getCenter()).getReportHtml();
        return "";
    }
}
