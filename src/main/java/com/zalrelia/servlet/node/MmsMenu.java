/*
 * Page for a QueuedGateway that adds three MMS action links below the menu that SubMenuPage
 * renders. Each link carries this page's hashCode, and the list is static, so all MmsMenu pages
 * share it.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.action.DeliverReq;
import com.zalrelia.servlet.action.NotifyMmsDeliveryReceipt;
import com.zalrelia.servlet.action.SubmitReq;
import com.zalrelia.servlet.system.MenuItem;

import java.util.Vector;

public final class MmsMenu
    extends SubMenuPage
{
    private static Vector items;
    static
    {
        items = new Vector();
        items.addElement(new MenuItem("\u5f69\u4fe1\u4e0b\u884c", SubmitReq.className));
        items.addElement(new MenuItem("\u5f69\u4fe1\u4e0a\u884c", DeliverReq.className));
        items.addElement(new MenuItem("\u5f69\u4fe1\u72b6\u6001", NotifyMmsDeliveryReceipt.className));
    }

    /**
     * 构造函数
     */
    public MmsMenu(QueuedGateway gateway)
    {
        super(gateway);
    }

    /**
     * 菜单选项
     */
    public final String renderBody(String servletPath)
    {
        StringBuffer buffer = new StringBuffer();

        // 父菜单
        buffer.append(super.renderBody(servletPath));
        // These links go in a paragraph of their own after the parent's menu.
        buffer.append("<p>");

        for (int i = 0; i < items.size(); i++)
        {
            MenuItem item = (MenuItem)items.elementAt(i);

            buffer.append(item.renderLinkWithNode(servletPath, hashCode()));
            // With three entries, no index reaches i = 3, so no <br> appears and the last link is
            // followed by ' | '.
            buffer.append(i % 4 == 3 ? "<br>" : " | ");
        }

        buffer.append("</p>\r\n");
        return buffer.toString();
    }
}
