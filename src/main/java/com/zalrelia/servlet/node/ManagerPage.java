/*
 * Presents a TransactorManager node with a two-link menu and treats every item the manager holds
 * as a child. matches and findNode both walk the items from index 0 to count()-1 through getAt, so
 * they see the same set. A null target makes both skip the walk.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.index.TransactorManager;
import com.zalrelia.servlet.system.DumpManager;
import com.zalrelia.servlet.system.MenuItem;
import com.zalrelia.servlet.system.SystemVersion;

import java.util.Vector;

public final class ManagerPage extends NodePage
{
	/**
	 * Built once at class load and shared by all instances; the link order follows the insertion
	 * order.
	 */
	private static Vector items = new Vector();
	static
	{
		items.addElement(new MenuItem("返回首页", SystemVersion.className));
		items.addElement(new MenuItem("管理状态", DumpManager.className));
	}

	public ManagerPage(TransactorManager obj)
	{
		super(obj);
	}
	
	public final TransactorManager getManager()
	{
		return (TransactorManager)getTarget();
	}
	
	public final String describe()
	{
		TransactorManager item;
		if ((item = getManager()) != null)
			return new StringBuffer().append("Manager(").append(item.getName()).append(")").toString();
		else
			return null;
	}

	public final String render(String uri)
	{
		StringBuffer result = new StringBuffer();
		result.append("<p>");
		for(int i = 0; i < items.size(); i++)
		{
			result.append(((MenuItem)items.elementAt(i)).renderLinkWithNode(uri, hashCode()));
			// break the line after every fourth link
			result.append(i % 4 == 3 ? "<br>" : " | ");
		}
		result.append("</p>\r\n");
		return result.toString();
	}

	/**
	 * True only when obj is the very same instance as one of the manager's items; equals is never
	 * consulted.
	 */
	public final boolean matches(Object obj)
	{
		TransactorManager object = getManager();
		for(int i = 0; object != null && i < object.count(); i++)
			if (object.getAt(i) == obj)
				return true;
		return false;
	}
	
	public final Node findNode(int nodeId)
	{
		Node temp = null;
		Node result = null;
		
		// The match from the superclass is kept only until a managed item yields a node.
		if ((temp = super.findNode(nodeId)) != null)
			result = temp;
		
		TransactorManager object = getManager();
		// Every item is passed to attachChild even after a hit, and each non-null result replaces
		// the previous one, so the last item that answers wins.
		for(int i = 0; object != null && i < object.count(); i++)
			if ((temp = attachChild(nodeId, object.getAt(i))) != null)
				result = temp;
		return result;
	}
}
