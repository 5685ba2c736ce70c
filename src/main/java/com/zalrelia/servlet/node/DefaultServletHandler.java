/*
 * Root admin page for a DominatorCenter. It renders the system menu, treats the center's gateways
 * (or, for a MultiCenter, its assistants and gateway list) as children, and attaches them on
 * lookup. matches and findNode test the center's concrete kind in the same order: SingleCenter,
 * SimulatorCenter, DoubleCenter, then MultiCenter. The constructor expands the node at once, and
 * the menu hides its last entry unless the center is a MultiCenter.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.center.DominatorCenter;
import com.zalrelia.center.DoubleCenter;
import com.zalrelia.center.MultiCenter;
import com.zalrelia.center.SimulatorCenter;
import com.zalrelia.center.SingleCenter;
import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.system.CenterReport;
import com.zalrelia.servlet.system.DumpCenter;
import com.zalrelia.servlet.system.MenuItem;
import com.zalrelia.servlet.system.RestartCenter;
import com.zalrelia.servlet.system.StopCenter;
import com.zalrelia.servlet.system.SystemVersion;

import java.util.Vector;

/**
 * 主控
 */
public final class DefaultServletHandler
    extends BasePage
{
    /**
     * The order matters: renderBody drops the last entry for centers that are not MultiCenter, so
     * the entry meant only for MultiCenter must stay last.
     */
    private static Vector items;
    static
    {
        items = new Vector();
        items.addElement(new MenuItem("\u8fd4\u56de\u9996\u9875", SystemVersion.className));
        // These two entries pass '_parent' as a third argument, while the others use the
        // two-argument form.
        items.addElement(new MenuItem("\u5173\u95ed\u7cfb\u7edf", StopCenter.className, "_parent"));
        items.addElement(new MenuItem("\u91cd\u65b0\u542f\u52a8", RestartCenter.className, "_parent"));
        items.addElement(new MenuItem("\u4e2d\u5fc3\u72b6\u6001", DumpCenter.className));
        items.addElement(new MenuItem("\u6d41\u91cf\u7edf\u8ba1", CenterReport.className));
    }

    /**
     * 构造函数
     */
    public DefaultServletHandler(DominatorCenter center)
    {
        super(center);
        // Runs after super(center), so the target is already set when the node is expanded.
        expand(true);
    }

    /**
     * <上级/>
     */
    public final DominatorCenter getCenter()
    {
        DominatorCenter center = (DominatorCenter)getTarget();
        return center;
    }

    public final String describe()
    {
        DominatorCenter center = getCenter();
        return center != null ? "Center("+center.getName2()+")" : null;
    }

    /**
     * 菜单选项
     */
    public final String renderBody(String servletPath)
    {
        StringBuffer buffer = new StringBuffer();
        buffer.append("<p>");

        // 流量统计只对多网关中心显示
        int size = items.size();
        // Example: of the five entries, a non-MultiCenter center gets size 4, so i runs 0..3 and
        // the menu ends with <br> after the fourth link. A MultiCenter shows all five, and the
        // menu ends with ' | '.
        if (!(getCenter() instanceof MultiCenter)) size --;

        for (int i = 0; i < size; i++)
        {
            MenuItem item = (MenuItem)items.elementAt(i);

            buffer.append(item.renderLinkWithNode(servletPath, hashCode()));
            buffer.append(i % 4 == 3 ? "<br>" : " | ");
        }

        buffer.append("</p>\r\n");
        return buffer.toString();
    }

    /**
     * Tests the target against the center's gateways by identity. The else-if chain uses only the
     * first center kind that fits, and a null or other kind of center returns false.
     */
    public final boolean matches(Object target)
    {
        DominatorCenter center = getCenter();

        // 上级网关
        if (center instanceof SingleCenter)
        {
            QueuedGateway gateway = ((SingleCenter)center).getGateway();
            if (target == gateway) return true;
        }
        else if (center instanceof SimulatorCenter)
        {
            QueuedGateway gateway = ((SimulatorCenter)center).getGateway();
            if (target == gateway) return true;
        }
        else if (center instanceof DoubleCenter)
        {
            QueuedGateway gateway1 = ((DoubleCenter)center).getInsideGateway();
            if (target == gateway1) return true;

            QueuedGateway gateway2 = ((DoubleCenter)center).getOutsideGateway();
            if (target == gateway2) return true;
        }
        else if (center instanceof MultiCenter)
        {
            if (target == ((MultiCenter)center).getAssistants()) return true;

            // For a MultiCenter, the membership test is left to containsGateway.
            if (((MultiCenter)center).containsGateway(target)) return true;
        }

        // 没有匹配
        return false;
    }

    /**
     * 匹配节点
     */
    public final Node findNode(int guid)
    {
        // 匹配节点
        Node match = null;

        // 匹配父类
        Node node = super.findNode(guid);
        // The parent's result comes first, and each later non-null attachChild result replaces it,
        // so the last hit wins.
        if (node != null) match = node;

        // Center
        DominatorCenter center = getCenter();

        // 匹配网关
        if (center instanceof SingleCenter)
        {
            // 单网关
            QueuedGateway gateway = ((SingleCenter)center).getGateway();

            // 添加节点
            node = attachChild(guid, gateway);

            // 代替匹配
            if (node != null) match = node;
        }
        else if (center instanceof SimulatorCenter)
        {
            // 单网关
            QueuedGateway gateway = ((SimulatorCenter)center).getGateway();

            // 添加节点
            node = attachChild(guid, gateway);

            // 代替匹配
            if (node != null) match = node;
        }
        else if (center instanceof DoubleCenter)
        {
            QueuedGateway insider = ((DoubleCenter)center).getInsideGateway();
            QueuedGateway outsider = ((DoubleCenter)center).getOutsideGateway();

            // Both gateways are tried even after the inside one has matched, so if the outside one
            // also matches, its node is returned.
            node = attachChild(guid, insider);
            if (node != null) match = node;

            node = attachChild(guid, outsider);
            if (node != null) match = node;
        }
        else if (center instanceof MultiCenter)
        {
            // Assistants
            node = attachChild(guid, ((MultiCenter)center).getAssistants());
            if (node != null) match = node;

            // Gateways
            for (int i = 0; i < ((MultiCenter)center).getGatewayCount(); i++)
            {
                // Gateways are fetched by index up to getGatewayCount, and null slots are skipped.
                // The SingleCenter and SimulatorCenter branches pass their gateway to attachChild
                // without such a check.
                QueuedGateway gateway = ((MultiCenter)center).getGateway(i);
                if (gateway != null)
                {
                    // 匹配节点
                    node = attachChild(guid, gateway);
                    if (node != null) match = node;
                }
            }
        }

        // 返回匹配
        return match;
    }
}
