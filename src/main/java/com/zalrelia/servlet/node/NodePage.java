/*
 * Tree node for a ManagedThread that links its icon to SystemTree and its label to
 * ObjectProperties. Its page is the standard header followed by two property tables, one from
 * ManagedThread.putThreadInfo and one from the thread's own collectInfo, each formatted by
 * HtmlUtil.formatProperties.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.process.ManagedThread;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.system.ObjectProperties;
import com.zalrelia.servlet.system.SystemTree;

import java.util.Properties;

public class NodePage extends Node
{
	public NodePage(ManagedThread thread)
	{
		super(thread);
		
		setSelfPath(SystemTree.className);
		
		setMainPath(ObjectProperties.className);
	}

	public String describe()
	{
		ManagedThread thread = (ManagedThread)getTarget();
			
		if (thread != null)
		{
			String name = thread.getName();
			
			if (name != null && name.length() > 0)
			{
				// Keeps the text after the last dot, so "a.b.Worker" shows "Worker"; a name with
				// no dot, or whose only dot comes first, is shown whole.
				int index = name.lastIndexOf('.');
				
				if (index > 0)
					return name.substring(index + 1);
				else
					return name;
			}
		}
		
		return null;
	}

	public String render(String contextPath)
	{
		StringBuffer render = new StringBuffer();
		
		render.append(renderHeader(contextPath));
		
		String text1 = "";
		
		ManagedThread thread1 = (ManagedThread)getTarget();
		
		if (thread1 != null)
		{
			Properties properties = new Properties();
			
			ManagedThread.putThreadInfo(thread1, properties);
			
			text1 = HtmlUtil.formatProperties(properties);
			
			properties.clear();
		}
		
		render.append(text1);
		
		String text2 = "";
		
		ManagedThread thread2 = (ManagedThread)getTarget();
		
		if (thread2 != null)
		{
			Properties properties = new Properties();
			
			thread2.collectInfo(properties);
			
			text2 = HtmlUtil.formatProperties(properties);
			
			properties.clear();
		}
		
		render.append(text2);
			
		return render.toString();
	}
}
