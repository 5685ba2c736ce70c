/*
 * Tree node for an AddressIndex, shown with the statistic.gif icon and labelled with the index's
 * getName2 value. Its page body is only a link row back to SystemVersion and to DumpAddressIndex,
 * each link carrying this node's hashCode as the id Node.findNode compares.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.index.AddressIndex;
import com.zalrelia.servlet.system.DumpAddressIndex;
import com.zalrelia.servlet.system.MenuItem;
import com.zalrelia.servlet.system.SystemVersion;

import java.util.Vector;

public final class AddressIndexMenu extends BasePage
{
	private static Vector items = new Vector();
	
	static
	{
		items.addElement(new MenuItem("返回首页", SystemVersion.className));
		items.addElement(new MenuItem("索引状态", DumpAddressIndex.className));
	}
	
	public AddressIndexMenu(AddressIndex index)
	{
		super(index);
		setImage("statistic.gif");
	}

	public final AddressIndex getAddressIndex() 
	{
		return (AddressIndex)getTarget();
	}

	public final String describe()
	{
		AddressIndex index = (AddressIndex)getTarget();
		
		if (index != null)
			return "AddressIndex(" + index.getName2() + ")";
		else
			return null;
	}

	public final String renderBody(String contextPath)
	{
		StringBuffer body = new StringBuffer();
		
		body.append("<p>");
	
		for (int i = 0; i < items.size(); i++)
		{
			MenuItem item = (MenuItem)items.elementAt(i);
			
			body.append(item.renderLinkWithNode(contextPath, hashCode()));
			
			// Every fourth link (i = 3, 7, ...) is followed by a line break and the rest by a
			// separator, so both links here end with " | ".
			if ((i % 4) == 3)
				body.append("<br>");
			else
				body.append(" | ");
		}
			
		body.append("</p>\r\n");
			
		return body.toString();
	}

}
