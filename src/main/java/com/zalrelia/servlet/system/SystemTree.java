package com.zalrelia.servlet.system;

import com.zalrelia.center.DominatorCenter;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.node.Node;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The tree of the center: the center, its gateways and their parts. The icon of a node opens or
 * closes it, its label shows its page in the frame "main".
 */
public class SystemTree extends DominatorServlet
{
    public static final String className = new SystemTree().getClass().getName();

    public final void handleRequest(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        StringBuffer page = new StringBuffer();
        page.append("<html><body bgcolor=\"#700b0b\" text=\"#ffffff\">\r\n");

        DominatorCenter center = getCenter();
        if (center != null)
        {
            Node root = center.getServletHandler();
            // the search also brings the tree up to date with the objects of the center
            Node node = root.findNode(parseNodeID(request));
            if ((node != null) && (node != root))
                node.toggleExpanded();
            page.append(root.renderTable(contextPath()));
        }

        page.append("</body></html>\r\n");
        response.getWriter().write(page.toString());
    }
}
