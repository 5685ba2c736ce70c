/*
 * Presents a MessageIndex as a node with a statistic image, an "Index(name)" label and a fixed
 * menu of two links. Its render replaces BasePage's and does not call it, so the header and the
 * status and property tables are not emitted for this page.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.index.MessageIndex;
import com.zalrelia.servlet.system.DumpMessageIndex;
import com.zalrelia.servlet.system.MenuItem;
import com.zalrelia.servlet.system.SystemVersion;

import java.util.Vector;

public final class IndexPage extends BasePage
{
	/**
	 * Shared by every instance and filled once when the class loads; the order of addElement calls
	 * is the order of the links.
	 */
	private static Vector items = new Vector();
	static
	{
		items.addElement(new MenuItem("返回首页", SystemVersion.className));
		items.addElement(new MenuItem("索引状态", DumpMessageIndex.className));
	}
	
	public IndexPage(MessageIndex index)
	{
		super(index);
		setImage("statistic.gif");
	}
	
	public final MessageIndex getIndex()
	{
		return (MessageIndex)getTarget();
	}
	
	public final String describe()
	{
		MessageIndex index;
		// A null target gives null; a null index name is appended by StringBuffer as the text
		// null.
		if ((index = getIndex()) != null)
			return new StringBuffer().append("Index(").append(index.getName()).append(")").toString();
		else
			return null;
	}

	public final String render(String uri)
	{
		StringBuffer result = new StringBuffer();
		result.append("<p>");
		for(int i = 0; i < items.size(); i++)
		{
			// Each link gets the request URI and this page's hashCode(). With two items neither
			// index reaches 3, so both links are followed by " | ".
			result.append(((MenuItem)items.elementAt(i)).renderLinkWithNode(uri, hashCode()));
			// break the line after every fourth link
			result.append(i % 4 == 3 ? "<br>" : " | ");
		}
		result.append("</p>\r\n");
		return result.toString();
	}
}
