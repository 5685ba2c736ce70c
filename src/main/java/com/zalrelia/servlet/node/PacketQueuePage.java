/*
 * Presents a PacketQueue node with a storage image, a "PacketQueue(name)" label and a two-link
 * menu. Its render replaces BasePage's without calling it, so no status or property tables appear.
 * The static menu list is shared by all instances.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.index.PacketQueue;
import com.zalrelia.servlet.system.DumpPacketQueue;
import com.zalrelia.servlet.system.MenuItem;
import com.zalrelia.servlet.system.SystemVersion;

import java.util.Vector;

public final class PacketQueuePage extends BasePage
{
	private static Vector items = new Vector();
	static
	{
		items.addElement(new MenuItem("返回首页", SystemVersion.className));
		items.addElement(new MenuItem("队列状态", DumpPacketQueue.className));
	}
	
	public PacketQueuePage(PacketQueue queue)
	{
		super(queue);
		setImage("storage.gif");
	}
	
	public final PacketQueue getPacketQueue()
	{
		return (PacketQueue)getTarget();
	}
	
	public final String describe()
	{
		PacketQueue queue;
		// A null target gives null; a null queue name is appended by StringBuffer as the text
		// null.
		if ((queue = getPacketQueue()) != null)
			return new StringBuffer().append("PacketQueue(").append(queue.getName()).append(")").toString();
		else
			return null;
	}

	public final String render(String uri)
	{
		StringBuffer result = new StringBuffer();
		result.append("<p>");
		for(int i = 0; i < items.size(); i++)
		{
			// With two items neither index reaches 3, so each link, the last included, is followed
			// by " | ".
			result.append(((MenuItem)items.elementAt(i)).renderLinkWithNode(uri, hashCode()));
			// break the line after every fourth link
			result.append(i % 4 == 3 ? "<br>" : " | ");
		}
		result.append("</p>\r\n");
		return result.toString();
	}
}
