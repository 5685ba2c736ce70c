/*
 * Gateway tree node that renders the BindableNode body, then a link row for SubmitReq, DeliverReq,
 * DeliverReportReq and one more item, each link carrying this node's hashCode as its id.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.action.DeliverReportReq;
import com.zalrelia.servlet.action.DeliverReq;
import com.zalrelia.servlet.action.SubmitReq;
import com.zalrelia.servlet.system.MenuItem;

import java.util.Vector;

public final class SubmitMenu extends BindableNode
{
	private static Vector items = new Vector();
	
	static
	{
		items.addElement(new MenuItem("发送下行", SubmitReq.className));
		items.addElement(new MenuItem("模拟上行", DeliverReq.className));
		items.addElement(new MenuItem("状态报告", DeliverReportReq.className));
		items.addElement(new MenuItem("阅读回执", "ReadReplyReq.NAME"));
	}
	
	public SubmitMenu(QueuedGateway gateway)
	{
		super(gateway);
	}

	public final String renderBody(String contextPath)
	{
		StringBuffer links = new StringBuffer();
		
		links.append(super.renderBody(contextPath));
		
		links.append("<p>");

		for (int i = 0; i < items.size(); i++)
		{
			MenuItem item = (MenuItem)items.elementAt(i);
			
			links.append(item.renderLinkWithNode(contextPath, hashCode()));
			
			// The four items fill one group: indexes 0 to 2 get " | " and index 3 gets a line
			// break.
			if ((i % 4) == 3)
				links.append("<br>");
			else
				links.append(" | ");
		}
			
		links.append("</p>\r\n");
		
		return links.toString();				
	}

}
