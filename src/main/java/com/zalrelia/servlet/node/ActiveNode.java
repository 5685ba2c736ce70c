/*
 * Gateway tree node that renders the BindableNode body and then a row of links to the SmsSubmit,
 * SmsDeliver and SmsReport actions. Each link is tagged with this node's hashCode, the id that
 * Node.findNode compares.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.action.SmsDeliver;
import com.zalrelia.servlet.action.SmsReport;
import com.zalrelia.servlet.action.SmsSubmit;
import com.zalrelia.servlet.system.MenuItem;

import java.util.Vector;

public final class ActiveNode extends BindableNode
{
	/**
	 * Shared by every instance and filled once by the static block below; the order here is the
	 * order of the links on the page.
	 */
	private static Vector items = new Vector();
	
	static
	{
		items.addElement(new MenuItem("发送下行", SmsSubmit.className));
		items.addElement(new MenuItem("模拟上行", SmsDeliver.className));
		items.addElement(new MenuItem("状态报告", SmsReport.className));
	}
	
	public ActiveNode(QueuedGateway gateway)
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
			
			if ((i % 4) == 3)
				links.append("<br>");
			else
				links.append(" | ");
		}
			
		links.append("</p>\r\n");
		
		return links.toString();				
	}

}
