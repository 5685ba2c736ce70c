/*
 * A named counter with a ceiling; count and limit are read and written under the instance lock.
 * isLimitReached holds once count >= limit, so with the default limit of 0 it is true even at
 * count 0.
 */
package com.zalrelia.gateway;

public final
class CountLimit
{
	private String name;							// 名称
	private int count;								// 计数
	private int limit;								// 限制


	public
	CountLimit()
	{
	}


	public
	CountLimit(String name)
	{
		this.name = name;
	}


	public final void
	finalize()
	{
		name = null;
	}


	public final synchronized boolean
	isLimitReached()
	{
		if (count >= limit)
			return true;
		else
			return false;
	}


	public final synchronized void
	setCount(int count)
	{
		this.count = count;
	}


	public final synchronized int
	getLimit()
	{
		return limit;
	}


	public final synchronized void
	setLimit(int limit)
	{
		this.limit = limit;
	}


	public final String
	getName()
	{
		return name;
	}
}
