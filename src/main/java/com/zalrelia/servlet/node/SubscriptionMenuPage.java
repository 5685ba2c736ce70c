/*
 * Adds a three-link menu after the BindableNode output for a QueuedGateway target. It closes the
 * paragraph with LineSeparator.crlf rather than a literal line ending. The menu list is static and
 * built once at class load.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.action.SubscribeService;
import com.zalrelia.servlet.action.SyncOrderRelation;
import com.zalrelia.servlet.action.UnSubscribeService;
import com.zalrelia.servlet.system.MenuItem;
import com.zalrelia.http.util.LineSeparator;

import java.util.Vector;

public final class SubscriptionMenuPage extends BindableNode
{
	private static Vector items = new Vector();
	static
	{
		items.addElement(new MenuItem("模拟订购", SubscribeService.className));
		items.addElement(new MenuItem("模拟取消", UnSubscribeService.className));
		items.addElement(new MenuItem("模拟同步", SyncOrderRelation.className));
	}
	
	public SubscriptionMenuPage(QueuedGateway target)
	{
		super(target);
	}
	
	public final String render(String uri)
	{
		StringBuffer result = new StringBuffer();
		// The inherited output comes first, so the menu always sits below it.
		result.append(super.render(uri));
		result.append("<p>");
		for(int i = 0; i < items.size(); i++)
		{
			// With three items every index is below 3, so every link, the last included, is
			// followed by " | " before the closing tag.
			result.append(((MenuItem)items.elementAt(i)).renderLinkWithNode(uri, hashCode()));
			// break the line after every fourth link
			result.append(i % 4 == 3 ? "<br>" : " | ");
		}
		result.append("</p>").append(LineSeparator.crlf);
		return result.toString();
	}
}
