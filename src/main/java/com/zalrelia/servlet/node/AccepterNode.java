/*
 * Tree node for a SimpleAccepter that is labelled with its getName2 value and renders the
 * inherited assistant page followed by getPropertyText output.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.n.assistant.SimpleAccepter;

public final class AccepterNode extends AssistantMenu
{
	public AccepterNode(SimpleAccepter accepter)
	{
		super(accepter);
	}

	public final String describe()
	{
		SimpleAccepter me = (SimpleAccepter)getAssistant();
		
		if (me != null)
			return "Accepter(" + me.getName2() + ")";
		else
			return null;
	}
	
	public final String render(String contextPath)
	{
		String text = super.render(contextPath);
		
		text += getPropertyText();
		
		return text;
	}

}
