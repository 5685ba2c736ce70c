/*
 * Admin page for a GatewayTransactor. It renders a two-link menu tagged with this page's hashCode,
 * treats the transactor's message queue as a child, and for a PacketGatewayTransactor also its
 * request and response queues. matches and findNode test the same three queues by identity. A null
 * transactor matches nothing and attaches nothing beyond what BasePage.findNode finds.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway3.GatewayTransactor;
import com.zalrelia.gateway3.PacketGatewayTransactor;
import com.zalrelia.servlet.system.DumpGatewayTransactor;
import com.zalrelia.servlet.system.MenuItem;
import com.zalrelia.servlet.system.SystemVersion;

import java.util.Vector;

/**
 * 对话
 */
public final class GatewayTransactorMenu
    extends BasePage
{
    private static Vector items;
    /**
     * Loaded once per class and shared by every page of this type.
     */
    static
    {
        items = new Vector();
        items.addElement(new MenuItem("\u8fd4\u56de\u9996\u9875", SystemVersion.className));
        items.addElement(new MenuItem("\u4e8b\u52a1\u72b6\u6001", DumpGatewayTransactor.className));
    }

    /**
     * 构造函数
     */
    public GatewayTransactorMenu(GatewayTransactor target)
    {
        super(target);
    }

    /**
     * <上级/>
     */
    public final GatewayTransactor getTransactor()
    {
        GatewayTransactor exchanger = (GatewayTransactor)getTarget();
        return exchanger;
    }

    public final String describe()
    {
        GatewayTransactor exchanger = getTransactor();
        return exchanger != null ? "GatewayTransactor("+exchanger.getName2()+")" : null;
    }

    /**
     * 页面选项
     */
    public final String renderBody(String servletPath)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<p>");

        for (int i = 0; i < items.size(); i++)
        {
            MenuItem item = (MenuItem)items.elementAt(i);

            buffer.append(item.renderLinkWithNode(servletPath, hashCode()));
            // With only two entries, i = 0 and 1 both get ' | ', so no <br> is emitted.
            buffer.append(i % 4 == 3 ? "<br>" : " | ");
        }

        buffer.append("</p>\r\n");
        return buffer.toString();
    }

    public final boolean matches(Object target)
    {
        GatewayTransactor exchanger = getTransactor();
        if (exchanger != null)
        {
            if (exchanger.getMessageQueue() == target) return true;
        }

        // instanceof is false for null, so a missing transactor skips this block as well.
        if (exchanger instanceof PacketGatewayTransactor)
        {
            // 请求队列
            if (((PacketGatewayTransactor)exchanger).getRequestQueue() == target) return true;
            // 响应队列
            if (((PacketGatewayTransactor)exchanger).getResponseQueue() == target) return true;
        }

        // 无匹配
        return false;
    }

    /**
     * 子节点
     */
    public final Node findNode(int guid)
    {
        // 匹配节点
        Node match = null;
        // 匹配父类
        Node node = super.findNode(guid);
        // Each non-null attachChild result replaces match, so if several queues answer the guid,
        // the response queue's node is the one returned.
        if (node != null) match = node;

        // 获得事务
        GatewayTransactor exchanger = getTransactor();

        if (exchanger != null)
        {
            // 消息队列
            node = attachChild(guid, exchanger.getMessageQueue());
            if (node != null) match = node;
        }

        // The packet queues are offered even after the message queue matched.
        if (exchanger instanceof PacketGatewayTransactor)
        {
            // 请求队列
            node = attachChild(guid, ((PacketGatewayTransactor)exchanger).getRequestQueue());
            if (node != null) match = node;

            // 响应队列
            node = attachChild(guid, ((PacketGatewayTransactor)exchanger).getResponseQueue());
            if (node != null) match = node;
        }

        // 返回匹配
        return match;
    }
}
