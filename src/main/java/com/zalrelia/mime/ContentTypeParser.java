package com.zalrelia.mime;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Splits a Content-Type value such as "multipart/form-data; boundary=abc" into the media type
 * and its parameters.
 */
public final class ContentTypeParser
{
	private String type;
	private Hashtable parameters = new Hashtable();

	/**
	 * A null value leaves no type and no parameters. Parameter names match without case, and
	 * quotes around a value are removed.
	 */
	public final void parse(String contentType)
	{
		type = null;
		parameters.clear();
		if (contentType == null)
			return;
		StringTokenizer tokens = new StringTokenizer(contentType, ";");
		if (tokens.hasMoreTokens())
			type = tokens.nextToken().trim();
		while (tokens.hasMoreTokens())
		{
			String token = tokens.nextToken();
			int pos = token.indexOf('=');
			if (pos <= 0)
				continue;
			String value = token.substring(pos + 1).trim();
			if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\""))
				value = value.substring(1, value.length() - 1);
			parameters.put(token.substring(0, pos).trim().toLowerCase(), value);
		}
	}

	public final String getType()
	{
		return type;
	}

	public final String getParameter(String name)
	{
		return (String)parameters.get(name.toLowerCase());
	}
}
