/*
 * Tree node for a Session, labelled with its getName2 value and linking to SystemVersion and
 * DumpSession. When the session is a PacketSession whose transactor is an
 * AsynchronousSessionTransactor, findNode keeps that transactor's addresses, reader and writer
 * attached as child nodes. matches keeps exactly those children through Node's pruning.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.session.Session;
import com.zalrelia.session.transactor.AsynchronousSessionTransactor;
import com.zalrelia.session.transactor.PacketSession;
import com.zalrelia.session.transactor.PacketTransactor;
import com.zalrelia.servlet.system.DumpSession;
import com.zalrelia.servlet.system.MenuItem;
import com.zalrelia.servlet.system.SystemVersion;

import java.util.Vector;

public class SessionMenu extends BasePage
{
	private static Vector items = new Vector();
	
	static
	{
		items.addElement(new MenuItem("返回首页", SystemVersion.className));
		items.addElement(new MenuItem("会话状态", DumpSession.className));
	}
	
	public SessionMenu(Session session)
	{
		super(session);
		setImage("datagram.gif");
	}

	public final Session getSession() 
	{
		return (Session)getTarget();
	}

	public final String describe()
	{
		Session session = getSession();
		
		if (session != null)
			return "Session(" + session.getName2() + ")";
		else
			return null;
	}

	//-------------------------------------------------------------
	//--对于包含Session实现类的Transactor可以用此方法继承Children
	//-------------------------------------------------------------
	
	public final boolean matches(Object object)
	{
		// Accepts only the current reader, writer or addresses, by identity; a child left over
		// from a replaced object fails this check and is removed by Node.findNode.
		Session session = getSession();
		
		if (session instanceof PacketSession)
		{
			PacketTransactor transactor = ((PacketSession)session).getTransactor();
			
			if (transactor instanceof AsynchronousSessionTransactor)
			{
				if (((AsynchronousSessionTransactor)transactor).getReader() == object)
					return true;
					
				if (((AsynchronousSessionTransactor)transactor).getWriter() == object)
					return true;
					
				if (((AsynchronousSessionTransactor)transactor).getAddresses() == object)
					return true;
			}
		}
			
		return false;
	}
	
	//---------------------------------------------------
	//--注意实现此方法时一定要检查重复
	//---------------------------------------------------

	public final Node findNode(int nodeID)
	{
		Node node = null;
		
		// Runs first so that stale children are pruned before the current addresses, reader and
		// writer are attached where missing.
		Node node1 = super.findNode(nodeID); 
		
		if (node1 != null)
			node = node1;		
		
		Session session = getSession();
		
		if (session instanceof PacketSession)
		{
			PacketTransactor transactor = ((PacketSession)session).getTransactor();
			
			if (transactor instanceof AsynchronousSessionTransactor)
			{
				// attachChild returns null for an object that already has a child, so repeated
				// calls add no duplicates. Each later non-null result replaces node, so node4
				// takes precedence over node3, node2 and node1.
				Node node2 = attachChild(nodeID, ((AsynchronousSessionTransactor)transactor).getAddresses()); 
		
				if (node2 != null)
					node = node2;		

				Node node3 = attachChild(nodeID, ((AsynchronousSessionTransactor)transactor).getReader()); 
		
				if (node3 != null)
					node = node3;		
					
				Node node4 = attachChild(nodeID, ((AsynchronousSessionTransactor)transactor).getWriter()); 
		
				if (node4 != null)
					node = node4;		
			}
		}
		
		return node;
	}

	public final String renderBody(String contextPath)
	{
		StringBuffer body = new StringBuffer();
		
		body.append("<p>");
	
		for (int i = 0; i < items.size(); i++)
		{
			MenuItem item = (MenuItem)items.elementAt(i);
			
			body.append(item.renderLinkWithNode(contextPath, hashCode()));
			
			// A break follows every fourth link; with these two links, each one ends with " | ".
			if ((i % 4) == 3)
				body.append("<br>");
			else
				body.append(" | ");
		}
			
		body.append("</p>\r\n");
			
		return body.toString();
	}

}
