/*
 * Extends the SubMenuPage output for a QueuedGateway with a seven-link action menu. Each item
 * pairs a label with a constant from an action class. The list is static, built once at class
 * load, and read in order by every render call.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.action.NotifyManagementInfo;
import com.zalrelia.servlet.action.NotifySmsDeliveryReceipt;
import com.zalrelia.servlet.action.NotifySmsReception;
import com.zalrelia.servlet.action.OrderRelationUpdateNotify;
import com.zalrelia.servlet.action.SendSms;
import com.zalrelia.servlet.action.ServiceConsumeNotify;
import com.zalrelia.servlet.action.WithdrawSubscription;
import com.zalrelia.servlet.system.MenuItem;

import java.util.Vector;

public final class NotificationMenuPage extends SubMenuPage
{
	private static Vector items = new Vector();
	static
	{
		items.addElement(new MenuItem("发送下行", SendSms.servletName));
		items.addElement(new MenuItem("模拟上行", NotifySmsReception.className));
		items.addElement(new MenuItem("状态报告", NotifySmsDeliveryReceipt.servletClassName));
		items.addElement(new MenuItem("管理通知", NotifyManagementInfo.className));
		items.addElement(new MenuItem("点播通知", ServiceConsumeNotify.servletName));
		items.addElement(new MenuItem("订购同步", OrderRelationUpdateNotify.servletClassName));
		items.addElement(new MenuItem("反向取消", WithdrawSubscription.className));
	}
	
	public NotificationMenuPage(QueuedGateway target)
	{
		super(target);
	}
	
	public final String render(String uri)
	{
		StringBuffer result = new StringBuffer();
		// The inherited rendering comes first, so the menu paragraph always follows whatever the
		// superclass emits.
		result.append(super.render(uri));
		result.append("<p>");
		for(int i = 0; i < items.size(); i++)
		{
			// With seven items, only index 3 gets "<br>". The first row holds four links, and the
			// remaining three are each followed by " | ", the last one included, before "</p>".
			result.append(((MenuItem)items.elementAt(i)).renderLinkWithNode(uri, hashCode()));
			// break the line after every fourth link
			result.append(i % 4 == 3 ? "<br>" : " | ");
		}
		result.append("</p>\r\n");
		return result.toString();
	}
}
