package com.zalrelia.servlet.node;

import com.zalrelia.session.SessionCloser;

public final class CloserPage extends NodePage
{
	public CloserPage(SessionCloser obj)
	{
		super(obj);
	}
	
	/**
	 * Gives "Closer(name)", or null when no closer is bound.
	 */
	public final String getTitle()
	{
		SessionCloser item;
		if ((item = (SessionCloser)getObject()) != null)
			return new StringBuffer().append("Closer(").append(item.getName()).append(")").toString();
		else
			return null;
	}
}
