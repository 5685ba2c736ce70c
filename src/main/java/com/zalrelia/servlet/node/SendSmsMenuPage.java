/*
 * Adds a one-link menu below whatever BindableNode renders for the QueuedGateway target. The menu
 * list is static and built once when the class loads.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.action.SendSms;
import com.zalrelia.servlet.system.MenuItem;

import java.util.Vector;

public final class SendSmsMenuPage extends BindableNode
{
	private static Vector items = new Vector();
	static
	{
		items.addElement(new MenuItem("发送下行", SendSms.servletName));
	}
	
	public SendSmsMenuPage(QueuedGateway target)
	{
		super(target);
	}
	
	public final String render(String uri)
	{
		StringBuffer result = new StringBuffer();
		// The inherited output comes first, so the menu paragraph always follows it.
		result.append(super.render(uri));
		result.append("<p>");
		for(int i = 0; i < items.size(); i++)
		{
			// With one item, i is 0, so the single link is followed by " | " and then "</p>".
			result.append(((MenuItem)items.elementAt(i)).renderLinkWithNode(uri, hashCode()));
			// break the line after every fourth link
			result.append(i % 4 == 3 ? "<br>" : " | ");
		}
		result.append("</p>\r\n");
		return result.toString();
	}
}
