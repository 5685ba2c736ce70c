/*
 * Gateway page for simulated traffic. BindableNode's gateway links come first, then two insert
 * links in their own paragraph, all tagged with this page's hashCode. Child lookup is inherited
 * unchanged.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.action.InsertSSMPDeliver;
import com.zalrelia.servlet.action.InsertSSMPSubmit;
import com.zalrelia.servlet.system.MenuItem;

import java.util.Vector;

/**
 * 模拟网关
 */
public final class SimulatedGatewayMenu
    extends BindableNode
{
    /**
     * Static and shared. It does not replace BindableNode's list, which super.renderBody still
     * renders.
     */
    private static Vector items;
    static
    {
        items = new Vector();
        items.addElement(new MenuItem("\u6a21\u62df\u4e0b\u884c", InsertSSMPSubmit.className));
        items.addElement(new MenuItem("\u6a21\u62df\u4e0a\u884c", InsertSSMPDeliver.className));
    }

    /**
     * 构造函数
     */
    public SimulatedGatewayMenu(QueuedGateway target)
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
            // With two entries, both get ' | ', so no <br> is written.
            buffer.append(i % 4 == 3 ? "<br>" : " | ");
        }

        buffer.append("</p>\r\n");
        return buffer.toString();
    }
}
