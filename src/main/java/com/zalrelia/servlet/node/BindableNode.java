/*
 * Base admin page for a QueuedGateway target. It renders three gateway links tagged with this
 * page's hashCode, tells whether an object belongs to the gateway, and attaches those parts as
 * child nodes on lookup. matches and findNode walk the same parts by type: the two queues of any
 * gateway, the caches and receiver/transmitter of a PacketGateway, and the assistant, closer and
 * session managers of a BaseGateway. Because matches and findNode are final, subclasses can only
 * change renderBody.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.BaseGateway;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.gateway3.PacketGateway;
import com.zalrelia.servlet.system.DumpGateway;
import com.zalrelia.servlet.system.GatewayReport;
import com.zalrelia.servlet.system.MenuItem;
import com.zalrelia.servlet.system.SystemVersion;

import java.util.Vector;

/**
 * 隐性节点
 */
public class BindableNode
    extends BasePage
{
    /**
     * These entries are private to this class. Subclasses keep their own list and call
     * super.renderBody so these links come first.
     */
    private static Vector items;
    /**
     * Filled once at class load, and the order of the entries here is the order the links appear
     * on the page.
     */
    static
    {
        items = new Vector();
        items.addElement(new MenuItem("\u8fd4\u56de\u9996\u9875", SystemVersion.className));
        items.addElement(new MenuItem("\u7f51\u5173\u72b6\u6001", DumpGateway.className));
        items.addElement(new MenuItem("\u6d41\u91cf\u62a5\u544a", GatewayReport.className));
    }

    /**
     * 构造函数
     */
    public BindableNode(QueuedGateway target)
    {
        super(target);
    }

    /**
     * Gateway
     */
    public final QueuedGateway getGateway()
    {
        QueuedGateway gateway = (QueuedGateway)getTarget();
        return gateway;
    }

    public final String describe()
    {
        QueuedGateway gateway = getGateway();
        return gateway != null ? "Gateway("+gateway.getName2()+")" : null;
    }

    /**
     * 页面选项
     */
    public String renderBody(String servletPath)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<p>");

        for (int i = 0; i < items.size(); i++)
        {
            MenuItem item = (MenuItem)items.elementAt(i);

            // Each link gets this page's hashCode as well as the servlet path.
            buffer.append(item.renderLinkWithNode(servletPath, hashCode()));
            buffer.append(i % 4 == 3 ? "<br>" : " | ");
        }

        buffer.append("</p>\r\n");
        return buffer.toString();
    }

    /**
     * Compares by identity (==), not equals, so only the gateway's own instances match. A null
     * gateway matches nothing, since each instanceof test below is false for null.
     */
    public final boolean matches(Object target)
    {
        QueuedGateway gateway = getGateway();
        if (gateway != null)
        {
            // 发送缓冲
            if (gateway.getTransmitQueue() == target) return true;
            // 接收缓冲
            if (gateway.getReceiveQueue() == target) return true;
        }

        if (gateway instanceof BaseGateway)
        {
            // Assistant
            if (((BaseGateway)gateway).getAssistantManager() == target) return true;
            // Session
            if (((BaseGateway)gateway).getSessionManager() == target) return true;
            // 定期回收
            if (((BaseGateway)gateway).getCloserManager() == target) return true;
        }

        // A gateway that is both a BaseGateway and a PacketGateway is checked against both groups,
        // and the tests return at the first hit.
        if (gateway instanceof PacketGateway)
        {
            // 上行缓存
            if (((PacketGateway)gateway).getReceivedCache() == target) return true;
            // 下行缓存
            if (((PacketGateway)gateway).getTransmittedCache() == target) return true;

            // 下行队列
            if (((PacketGateway)gateway).getReceiver() == target) return true;
            // 上行队列
            if (((PacketGateway)gateway).getTransmitter() == target) return true;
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
        // Starts from whatever BasePage.findNode returns. Every later non-null attachChild result
        // overwrites match, so when several parts answer the same guid, the last one tried wins.
        if (node != null) match = node;

        // 获得网关
        QueuedGateway gateway = getGateway();

        // attachChild is still called for each remaining part after an earlier hit, because the
        // method never returns early.
        if (gateway != null)
        {
            // 发送缓冲
            node = attachChild(guid, gateway.getTransmitQueue());
            if (node != null) match = node;

            // 接收缓冲
            node = attachChild(guid, gateway.getReceiveQueue());
            if (node != null) match = node;
        }

        // Here the PacketGateway parts are tried before the BaseGateway managers, the reverse of
        // the order in matches. This order decides which node is returned when several hits occur.
        if (gateway instanceof PacketGateway)
        {
            // 上行缓存
            node = attachChild(guid, ((PacketGateway)gateway).getReceivedCache());
            if (node != null) match = node;

            // 下行缓存
            node = attachChild(guid, ((PacketGateway)gateway).getTransmittedCache());
            if (node != null) match = node;

            // 下行队列
            node = attachChild(guid, ((PacketGateway)gateway).getReceiver());
            if (node != null) match = node;

            // 上行队列
            node = attachChild(guid, ((PacketGateway)gateway).getTransmitter());
            if (node != null) match = node;
        }

        if (gateway instanceof BaseGateway)
        {
            // Assistant
            node = attachChild(guid, ((BaseGateway)gateway).getAssistantManager());
            if (node != null) match = node;

            // 定期回收
            node = attachChild(guid, ((BaseGateway)gateway).getCloserManager());
            if (node != null) match = node;

            // Session
            node = attachChild(guid, ((BaseGateway)gateway).getSessionManager());
            if (node != null) match = node;
        }

        // 返回匹配
        return match;
    }
}
