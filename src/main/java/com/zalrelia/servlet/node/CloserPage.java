/*
 * Labels a SessionCloser node as "Closer(name)" for display and returns null when no target is
 * attached; all other behaviour comes from NodePage.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.session.SessionCloser;

public final class CloserPage extends NodePage
{
	public CloserPage(SessionCloser obj)
	{
		super(obj);
	}
	
	public final String describe()
	{
		SessionCloser item;
		if ((item = (SessionCloser)getTarget()) != null)
			return new StringBuffer().append("Closer(").append(item.getName()).append(")").toString();
		else
			return null;
	}
}
