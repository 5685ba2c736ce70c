package com.zalrelia.gateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The session limits an assistant checks before it opens one more session of a type, and the
 * counts a gateway transactor keeps of its messages.
 */
public class CountLimitTest
{
	@Test
	public void limitIsReachedAtTheCountAndWithoutALimit()
	{
		CountLimit limit = new CountLimit("session.server.receiver");
		// no limit configured: no session of this type may be opened
		assertTrue(limit.isLimitReached());

		limit.setLimit(2);
		limit.setCount(1);
		assertFalse(limit.isLimitReached());
		limit.setCount(2);
		assertTrue(limit.isLimitReached());
		limit.setCount(3);
		assertTrue(limit.isLimitReached());
	}

	@Test
	public void waitingCountIsWhatIsNeitherAnsweredNorFailedNorExpired()
	{
		ConnectionCounts counts = new ConnectionCounts();
		for (int i = 0; i < 5; i++)
			counts.incrementActive();
		counts.incrementRejected();
		counts.incrementFailed();
		counts.incrementClosed();
		assertEquals(2, counts.getAvailable());

		// a stored waiting count keeps the other counts
		counts.setAvailable(4);
		assertEquals(4, counts.getAvailable());
		assertEquals(1, counts.getRejected());
		assertEquals(1, counts.getFailed());
		assertEquals(1, counts.getClosed());
	}
}
