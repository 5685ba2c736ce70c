/*
 * Timer that counts starts and finishes under lock and reports their gap as pending.
 */
package com.zalrelia.session;

import com.zalrelia.Timer;

public final class PendingCounter extends Timer
{
	private int		started=0;
	private int 	finished=0;

	public final synchronized void start()
	{	++started;
	}
	
	public final synchronized void finish()
	{	++finished;
	}
	
	/**
	 * Absolute difference: 5 starts and 3 finishes give 2, and 3 starts with 5 finishes also give
	 * 2.
	 */
	public final synchronized int getPending()
	{	return Math.abs(started-finished);
	}
}
