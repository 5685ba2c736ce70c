/*
 * Tallies connections as active, closed, rejected and failed, with every accessor synchronized on
 * the instance. The available count is never stored: it is active minus the other three, and
 * setAvailable works backwards from it by adjusting active.
 */
package com.zalrelia.gateway;

public final
class ConnectionCounts
{
	private int active;					// 激活数
	private int closed;					// 关闭数
	private int rejected;				// 拒绝数
	private int failed;					// 失败数


	public final synchronized int
	getActive()
	{
		return active;
	}


	public final synchronized void
	setActive(int active)
	{
		this.active = active;
	}


	public final synchronized int
	getClosed()
	{
		return closed;
	}


	public final synchronized void
	setClosed(int closed)
	{
		this.closed = closed;
	}


	public final synchronized int
	getRejected()
	{
		return rejected;
	}


	public final synchronized void
	setRejected(int rejected)
	{
		this.rejected = rejected;
	}


	public final synchronized int
	getFailed()
	{
		return failed;
	}


	public final synchronized void
	setFailed(int failed)
	{
		this.failed = failed;
	}


	/**
	 * Sets active so that the available count becomes the given one.
	 */
	public final synchronized void
	setAvailable(int available)
	{
		// Example: with rejected 2, failed 1 and closed 3, setAvailable(4) sets active to 10, and
		// getAvailable then returns 4.
		active = available + rejected + failed + closed;
	}


	public final synchronized void
	reset()
	{
		active = 0;
		closed = 0;
		rejected = 0;
		failed = 0;
	}


	public final synchronized int
	getAvailable()
	{
		// Nothing clamps the result, so it is negative whenever closed, rejected and failed
		// together exceed active.
		return active - (rejected + failed + closed);
	}


	public final synchronized void
	incrementActive()
	{
		active++;
	}


	public final synchronized void
	addActive(int count)
	{
		active += count;
	}


	public final synchronized void
	decrementActive()
	{
		active--;
	}


	public final synchronized void
	incrementClosed()
	{
		closed++;
	}


	public final synchronized void
	incrementRejected()
	{
		rejected++;
	}


	public final synchronized void
	incrementFailed()
	{
		failed++;
	}
}
