/*
 * Gateway page that adds seven SMS and subscription action links after the menu that SubMenuPage
 * renders. Each entry uses whichever name constant its action class exposes (servletName,
 * className or servletClassName), and every link carries this page's hashCode.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.action.ModifyUserNumber2;
import com.zalrelia.servlet.action.NotifySmsDeliveryReceipt;
import com.zalrelia.servlet.action.NotifySmsReception;
import com.zalrelia.servlet.action.OrderRelationUpdateNotify2;
import com.zalrelia.servlet.action.SendSms;
import com.zalrelia.servlet.action.SetUserSubscriptionStatus2;
import com.zalrelia.servlet.action.WithdrawSubscription2;
import com.zalrelia.servlet.system.MenuItem;

import java.util.Vector;

/**
 * 第二节点
 */
public final class SecondaryNode
    extends SubMenuPage
{
    /**
     * A class-level list built once, so every SecondaryNode renders the same seven links.
     */
    private static Vector items;
    static
    {
        items = new Vector();
        items.addElement(new MenuItem("\u53d1\u9001\u4e0b\u884c", SendSms.servletName));
        items.addElement(new MenuItem("\u6a21\u62df\u4e0a\u884c", NotifySmsReception.className));
        items.addElement(new MenuItem("\u72b6\u6001\u62a5\u544a", NotifySmsDeliveryReceipt.servletClassName));
        items.addElement(new MenuItem("\u5b9a\u8d2d\u540c\u6b65", OrderRelationUpdateNotify2.servletClassName));
        items.addElement(new MenuItem("\u6a21\u62df\u6539\u53f7", ModifyUserNumber2.className));
        items.addElement(new MenuItem("\u6a21\u62df\u53d6\u6d88", WithdrawSubscription2.className));
        items.addElement(new MenuItem("\u4fee\u6539\u72b6\u6001", SetUserSubscriptionStatus2.servletName));
    }

    /**
     * 构造函数
     */
    public SecondaryNode(QueuedGateway target)
    {
        super(target);
    }

    /**
     * 菜单选项
     */
    public final String renderBody(String servletPath)
    {
        StringBuffer buffer = new StringBuffer();

        // 父菜单
        buffer.append(super.renderBody(servletPath));
        // Opens a second paragraph, so these links follow the parent menu as their own block.
        buffer.append("<p>");

        for (int i = 0; i < items.size(); i++)
        {
            MenuItem item = (MenuItem)items.elementAt(i);

            buffer.append(item.renderLinkWithNode(servletPath, hashCode()));
            // Example with seven entries: i = 3 ends the first row with <br>, and i = 4..6 get ' |
            // '. The second row of three therefore ends with a trailing ' | '.
            buffer.append(i % 4 == 3 ? "<br>" : " | ");
        }

        buffer.append("</p>\r\n");
        return buffer.toString();
    }
}
