/*
 * Gateway page combining SMS, MMS and subscription action links. SubMenuPage's menu comes first,
 * then eight links in their own paragraph, each tagged with this page's hashCode.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.action.DeliverReq;
import com.zalrelia.servlet.action.NotifyMmsDeliveryReceipt;
import com.zalrelia.servlet.action.NotifySmsDeliveryReceipt;
import com.zalrelia.servlet.action.NotifySmsReception;
import com.zalrelia.servlet.action.OrderRelationUpdateNotify;
import com.zalrelia.servlet.action.SendSms;
import com.zalrelia.servlet.action.SubmitReq;
import com.zalrelia.servlet.action.WithdrawSubscription;
import com.zalrelia.servlet.system.MenuItem;

import java.util.Vector;

/**
 * 短彩信网关
 */
public final class SmsMmsMenu
    extends SubMenuPage
{
    /**
     * Built once at class load. The order sets the display order: three SMS entries, then three
     * MMS entries, then two subscription entries.
     */
    private static Vector items;
    static
    {
        items = new Vector();
        items.addElement(new MenuItem("\u77ed\u4fe1\u4e0b\u884c", SendSms.servletName));
        items.addElement(new MenuItem("\u77ed\u4fe1\u4e0a\u884c", NotifySmsReception.className));
        items.addElement(new MenuItem("\u77ed\u4fe1\u72b6\u6001", NotifySmsDeliveryReceipt.servletClassName));
        items.addElement(new MenuItem("\u5f69\u4fe1\u4e0b\u884c", SubmitReq.className));
        items.addElement(new MenuItem("\u5f69\u4fe1\u4e0a\u884c", DeliverReq.className));
        items.addElement(new MenuItem("\u5f69\u4fe1\u72b6\u6001", NotifyMmsDeliveryReceipt.className));
        items.addElement(new MenuItem("\u5b9a\u8d2d\u540c\u6b65", OrderRelationUpdateNotify.servletClassName));
        items.addElement(new MenuItem("\u53cd\u5411\u53d6\u6d88", WithdrawSubscription.className));
    }

    /**
     * 构造函数
     */
    public SmsMmsMenu(QueuedGateway target)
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
        // Starts a new paragraph after the parent menu's output.
        buffer.append("<p>");

        for (int i = 0; i < items.size(); i++)
        {
            MenuItem item = (MenuItem)items.elementAt(i);

            buffer.append(item.renderLinkWithNode(servletPath, hashCode()));
            // Example with eight entries: i = 3 and i = 7 get <br>, giving two full rows of four.
            // The paragraph therefore ends '<br></p>' with no trailing separator.
            buffer.append(i % 4 == 3 ? "<br>" : " | ");
        }

        buffer.append("</p>\r\n");
        return buffer.toString();
    }
}
