/*
 * Gateway tree node that renders the BindableNode body followed by links to the WPPPush and
 * WPPResultNotify actions, each tagged with this node's hashCode as its id.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.action.WPPPush;
import com.zalrelia.servlet.action.WPPResultNotify;
import com.zalrelia.servlet.system.MenuItem;

import java.util.Vector;

public final class WppNode extends BindableNode
{
	private static Vector items = new Vector();
	
	static
	{
		items.addElement(new MenuItem("模拟推送", WPPPush.className));
		items.addElement(new MenuItem("状态通知", WPPResultNotify.className));
	}
	
	public WppNode(QueuedGateway gateway)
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
			
			// Index i gets a break when i % 4 is 3; with two items, both get " | ".
			if ((i % 4) == 3)
				links.append("<br>");
			else
				links.append(" | ");
		}
			
		links.append("</p>\r\n");
		
		return links.toString();				
	}

}
