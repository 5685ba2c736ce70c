package com.zalrelia.servlet.system;

import com.zalrelia.servlet.node.Node;

/**
 * The page of a node of the tree: its menu and what it shows of its object.
 */
public class ObjectProperties extends StatusPage
{
    public static final String className = new ObjectProperties().getClass().getName();

    protected final String renderStatus(Node node)
    {
        return "";
    }
}
