/*
 * Gateway page that adds four MMS-related links after BindableNode's three gateway links, which
 * super.renderBody writes first. matches and findNode are inherited unchanged, so the same gateway
 * parts count as children.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.action.DeliverReportReq;
import com.zalrelia.servlet.action.DeliverReq;
import com.zalrelia.servlet.action.SendReq;
import com.zalrelia.servlet.system.MenuItem;

import java.util.Vector;

/**
 * MMS
 */
public final class MmsNode
    extends BindableNode
{
    /**
     * Separate from BindableNode's private list of the same name. Both are static and filled at
     * class load.
     */
    private static Vector items;
    static
    {
        items = new Vector();
        // This entry uses SendReq.servletName, while the next two use className constants.
        items.addElement(new MenuItem("\u53d1\u9001\u4e0b\u884c", SendReq.servletName));
        items.addElement(new MenuItem("\u6a21\u62df\u4e0a\u884c", DeliverReq.className));
        items.addElement(new MenuItem("\u72b6\u6001\u62a5\u544a", DeliverReportReq.className));
        items.addElement(new MenuItem("\u9605\u8bfb\u56de\u6267", "ReadReplyReq.NAME"));
    }

    /**
     * 构造函数
     */
    public MmsNode(QueuedGateway target)
    {
        super(target);
    }

    /**
     * 页面选项
     */
    public final String renderBody(String servletPath)
    {
        StringBuffer buffer = new StringBuffer();

        // 父菜单
        buffer.append(super.renderBody(servletPath));
        buffer.append("<p>");

        for (int i = 0; i < items.size(); i++)
        {
            MenuItem item = (MenuItem)items.elementAt(i);

            buffer.append(item.renderLinkWithNode(servletPath, hashCode()));
            // Four entries: i = 3 is the last one, so this paragraph ends with <br> right before
            // </p>.
            buffer.append(i % 4 == 3 ? "<br>" : " | ");
        }

        buffer.append("</p>\r\n");
        return buffer.toString();
    }
}
