/*
 * True when a type string contains "file" or "mixed"; null gives false.
 */
package com.zalrelia.cache;

public final class IndexTypes
{
	public static boolean isFileOrMixed(String type)
	{
		return (type != null && type.indexOf("file") >= 0) || (type != null && type.indexOf("mixed") >= 0);
	}
}
