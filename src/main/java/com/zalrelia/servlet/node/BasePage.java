/*
 * Shows a SimpleProcess target as a page. describe gives the process name without its dotted
 * prefix. render returns the header, then an HTML table of the process status, then one of its
 * properties. The constructor sets fixed self and main paths, and the page classes here extend
 * this class or its relatives and override describe and render.
 */
package com.zalrelia.servlet.node;

import com.zalrelia.process.SimpleProcess;
import com.zalrelia.servlet.HtmlUtil;
import com.zalrelia.servlet.system.ObjectProperties;
import com.zalrelia.servlet.system.SystemTree;

import java.util.Properties;

public class BasePage extends Node
{
	/**
	 * The target passes straight to Node, and describe and render later cast it back to
	 * SimpleProcess, so it must be one for those casts to hold.
	 */
	public BasePage(SimpleProcess process)
	{
		super(process);
		
		setSelfPath(SystemTree.className);
		setMainPath(ObjectProperties.className);
	}
	
	public String describe()
	{
		String str;
		SimpleProcess obj;
		// A null target, a null name or an empty name all give null.
		if ((obj = (SimpleProcess)getTarget()) != null && (str = obj.getName()) != null && str.length() > 0)
		{
			int index;
			// A result of 0 or below covers both no dot (-1) and a leading dot (0), and both
			// return the name whole. For example, "a.b.Proc" gives "Proc" and "a." gives an empty
			// string.
			if ((index = str.lastIndexOf('.')) <= 0)
				return str;
			else
				return str.substring(index + 1);
		}
		else
			return null;
	}
	
	public String render(String uri)
	{
		StringBuffer result = new StringBuffer();
		result.append(renderHeader(uri));
		
		String res = "";
		Properties status;
		SimpleProcess obj;
		// Each table is built only when a target is present; otherwise an empty string is
		// appended, so a missing target leaves just the header.
		if ((obj = (SimpleProcess)getTarget()) != null)
		{
			status = new Properties();
			SimpleProcess.fillStatus(obj, status);
			res = HtmlUtil.toHtml(status);
			status.clear();
		}		
		result.append(res);

		res = "";
		Properties props;
		SimpleProcess obj2;
		if ((obj2 = (SimpleProcess)getTarget()) != null)
		{
			props = new Properties();
			obj2.fillProperties(props);
			res = HtmlUtil.toHtml(props);
			props.clear();
		}
		result.append(res);
		return result.toString();
	}
}
