/*
 * Adds a four-link menu after the BindableNode output for a QueuedGateway target. Three entries
 * take action class constants and one takes a fixed string. The order of the addElement calls sets
 * the link order, and the list is shared by all instances.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.action.DeliverReportReq;
import com.zalrelia.servlet.action.DeliverReq;
import com.zalrelia.servlet.action.SubmitReq;
import com.zalrelia.servlet.system.MenuItem;

import java.util.Vector;

public final class SmsMenuPage extends BindableNode
{
	private static Vector items = new Vector();
	static
	{
		items.addElement(new MenuItem("发送下行", SubmitReq.className));
		items.addElement(new MenuItem("模拟上行", DeliverReq.className));
		items.addElement(new MenuItem("状态报告", DeliverReportReq.className));
		items.addElement(new MenuItem("阅读回执", "ReadReplyReq.NAME"));
	}
	
	public SmsMenuPage(QueuedGateway target)
	{
		super(target);
	}
	
	public final String render(String uri)
	{
		StringBuffer result = new StringBuffer();
		// The inherited output is emitted before the menu paragraph.
		result.append(super.render(uri));
		result.append("<p>");
		for(int i = 0; i < items.size(); i++)
		{
			// With four items, indexes 0 to 2 get " | " and index 3 gets "<br>", so the paragraph
			// ends with a break just before "</p>".
			result.append(((MenuItem)items.elementAt(i)).renderLinkWithNode(uri, hashCode()));
			// break the line after every fourth link
			result.append(i % 4 == 3 ? "<br>" : " | ");
		}
		result.append("</p>\r\n");
		return result.toString();
	}
}
