/*
 * Presents a PacketableSessionTransactor node with a "Transactor(name)" label and a two-link menu,
 * and relates it to the packet queue it reads from or writes to. matches and findNode apply the
 * same reader and writer checks, so a queue that matches is also the one offered to attachChild.
 * Its render replaces BasePage's without calling it, so no status tables appear.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.session.transactor.PacketSessionReader;
import com.zalrelia.session.transactor.PacketSessionWriter;
import com.zalrelia.session.transactor.PacketableSessionTransactor;
import com.zalrelia.servlet.system.DumpSessionTransactor;
import com.zalrelia.servlet.system.MenuItem;
import com.zalrelia.servlet.system.SystemVersion;

import java.util.Vector;

public final class TransactorPage extends BasePage
{
	private static Vector items = new Vector();
	static
	{
		items.addElement(new MenuItem("返回首页", SystemVersion.className));
		items.addElement(new MenuItem("事务状态", DumpSessionTransactor.className));
	}

	public TransactorPage(PacketableSessionTransactor obj)
	{
		super(obj);
	}
	
	public final PacketableSessionTransactor getTransactor()
	{
		return (PacketableSessionTransactor)getTarget();
	}
	
	public final String describe()
	{
		PacketableSessionTransactor transactor;
		if ((transactor = getTransactor()) != null)
			return new StringBuffer().append("Transactor(").append(transactor.getName()).append(")").toString();
		else
			return null;
	}

	public final String render(String uri)
	{
		StringBuffer result = new StringBuffer();
		result.append("<p>");
		for(int i = 0; i < items.size(); i++)
		{
			// With two items neither index reaches 3, so both links are followed by " | ".
			result.append(((MenuItem)items.elementAt(i)).renderLinkWithNode(uri, hashCode()));
			// break the line after every fourth link
			result.append(i % 4 == 3 ? "<br>" : " | ");
		}
		result.append("</p>\r\n");
		return result.toString();
	}

	public final boolean matches(Object obj)
	{
		PacketableSessionTransactor transactor;
		// instanceof is false for null, so a missing target fails both checks and the method
		// returns false. Only identity with the queue counts, not equality.
		if ((transactor = getTransactor()) instanceof PacketSessionReader && ((PacketSessionReader)transactor).getQueue() == obj)
			return true;

		// A transactor that is both a reader and a writer gets its writer queue checked too if the
		// reader queue did not match.
		if (transactor instanceof PacketSessionWriter && ((PacketSessionWriter)transactor).getQueue() == obj)
			return true;
		
		return false;
	}
	
	public final Node findNode(int nodeId)
	{
		Node temp = null;
		Node result = null;
		
		// Whatever the superclass finds is kept only until one of the transactor's queues yields a
		// node.
		if ((temp = super.findNode(nodeId)) != null)
			result = temp;
		
		PacketableSessionTransactor transactor;
		// The reader queue is offered first and the writer queue second. A later non-null result
		// overrides an earlier one, so a writer hit beats a reader hit, which beats the
		// superclass's match.
		if ((transactor = getTransactor()) instanceof PacketSessionReader && (temp = attachChild(nodeId, ((PacketSessionReader)transactor).getQueue())) != null)
			result = temp;

		if (transactor instanceof PacketSessionWriter && (temp = attachChild(nodeId, ((PacketSessionWriter)transactor).getQueue())) != null)
			result = temp;


		return result;
	}
}
