/*
 * Timer with synchronized hit and miss counters, counting operation starts and ends.
 */
package com.zalrelia.session;

import com.zalrelia.Timer;

public final class OperationCounter extends Timer
{
	private int			misses;
	private int			hits;

	public final synchronized void hit()
	{	++hits;
	}
	
	public final synchronized void miss()
	{	++misses;
	}
}
