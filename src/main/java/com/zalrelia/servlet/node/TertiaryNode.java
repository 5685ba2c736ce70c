/*
 * Gateway tree node that adds one link to the SubMenuPage body, pointing to the
 * OrderRelationUpdateNotify3 servlet class and tagged with this node's hashCode.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.gateway.QueuedGateway;
import com.zalrelia.servlet.action.OrderRelationUpdateNotify3;
import com.zalrelia.servlet.system.MenuItem;

import java.util.Vector;

public final class TertiaryNode extends SubMenuPage
{
	private static Vector items = new Vector();
	
	static
	{
		items.addElement(new MenuItem("定购同步", OrderRelationUpdateNotify3.servletClassName));
	}

	public TertiaryNode(QueuedGateway gateway)
	{
		super(gateway);
	}

	public final String renderBody(String contextPath)
	{
		StringBuffer body = new StringBuffer();
		
		body.append(super.renderBody(contextPath));
		
		body.append("<p>");
	
		for (int i = 0; i < items.size(); i++)
		{
			MenuItem item = (MenuItem)items.elementAt(i);
			
			body.append(item.renderLinkWithNode(contextPath, hashCode()));
			
			// With a single item only index 0 exists, so the link is followed by " | " and no
			// break.
			if ((i % 4) == 3)
				body.append("<br>");
			else
				body.append(" | ");
		}
			
		body.append("</p>\r\n");
			
		return body.toString();
	}

}
