package com.zalrelia.servlet.system;

import com.zalrelia.HexFormat;

/**
 * One link of a node's menu: a label and the class name of the page it opens, with the frame
 * it opens in when not the current one.
 */
public final class MenuItem
{
    private String label;
    private String className;
    private String target;

    public MenuItem(String label, String className)
    {
        this(label, className, null);
    }

    public MenuItem(String label, String className, String target)
    {
        this.label = label;
        this.className = className;
        this.target = target;
    }

    public final String renderLink(String contextPath)
    {
        return render(contextPath + "/servlet/" + className);
    }

    /**
     * The link carries the node's hash code as nodeID, so the page finds the node again.
     */
    public final String renderLinkWithNode(String contextPath, int nodeID)
    {
        return render(contextPath + "/servlet/" + className + "?nodeID=" + HexFormat.format(nodeID));
    }

    private String render(String href)
    {
        StringBuffer sb = new StringBuffer();
        sb.append("<a href=\"").append(href).append("\"");
        if ((target != null) && (target.length() > 0))
            sb.append(" target=\"").append(target).append("\"");
        sb.append("><font size=\"2\">").append(label).append("</font></a>");
        return sb.toString();
    }
}
