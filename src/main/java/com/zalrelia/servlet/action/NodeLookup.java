package com.zalrelia.servlet.action;

import com.zalrelia.center.DominatorCenter;
import com.zalrelia.servlet.DominatorServlet;
import com.zalrelia.servlet.node.Node;

/**
 * Finds a node of the console tree by the hash code that the pages carry as nodeID.
 */
public final class NodeLookup
{
    private NodeLookup()
    {
    }

    /**
     * The node in the tree of the current center, or null.
     */
    public static Node find(int nodeID)
    {
        DominatorCenter center = DominatorServlet.getCenter();
        return center != null ? center.getServletHandler().findNode(nodeID) : null;
    }
}
