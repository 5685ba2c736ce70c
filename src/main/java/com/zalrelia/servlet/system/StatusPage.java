/*
 * Renders the page of one tree node. The nodeID request parameter is looked up, the node renders
 * its own menu, and renderStatus appends what its object reports. Subclasses override renderStatus
 * for other views, such as traffic reports, or return nothing.
 */
package com.zalrelia.servlet.system;

import com.zalrelia.index.SimpleTransactor;
import com.zalrelia.index.TransactorManager;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.action.NodeLookup;
import com.zalrelia.servlet.node.Node;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the pages of the nodes (ObjectProperties, DumpCenter, DumpGateway ...): the node's
 * page, then the status that its object dumps.
 */
public abstract class StatusPage extends DominatorServlet
{
    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        StringBuffer page = new StringBuffer();
        page.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");
        page.append(HtmlUtil.header(false));

        int nodeID = parseNodeID(request);
        // An unknown id gives null, and the page then carries only a not-found notice instead of
        // the node's menu.
        Node node = NodeLookup.find(nodeID);
        if (node != null)
        {
            page.append(node.render(contextPath()));
            page.append(renderStatus(node));
        }
        else
        {
            page.append(HtmlUtil.nodeNotFound(nodeID));
        }

        page.append("</body></html>\r\n");
        response.getWriter().write(page.toString());
    }

    /**
     * The status dump of the node's object.
     */
    protected String renderStatus(Node node)
    {
        StringWriter text = new StringWriter();
        PrintWriter writer = new PrintWriter(text);
        Object target = node.getTarget();
        // Only these two kinds of target dump anything; any other target leaves an empty pre
        // block.
        if (target instanceof SimpleTransactor)
            ((SimpleTransactor)target).dumpStatus(writer);
        else if (target instanceof TransactorManager)
            ((TransactorManager)target).dumpStatus(writer);
        writer.flush();
        // & is escaped first so the entities added next are not escaped again: "a<b" becomes
        // "a&lt;b", whereas escaping & last would give "a&amp;lt;b".
        String status = text.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return new StringBuffer().append("<pre>\r\n").append(status).append("</pre>\r\n").toString();
    }
}
