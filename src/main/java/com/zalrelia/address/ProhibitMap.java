/*
 * Answers whether a number lies in a prohibited segment: loadFromXml builds the segment list from
 * "segment" children, and isProhibited returns false until such a load has happened.
 */
package com.zalrelia.address;

import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

/**
 * ProhibitMap tells if a subscriber number lies in a prohibited segment.
 */
public final class ProhibitMap
{
	// Private field(s)
	private SubscriberSegments segments;

	/**
	 * Overrides finalize()
	 */
	public final void finalize()
	{
		segments = null;
	}

	public final boolean isProhibited(String str)
	{
		// A node without segment children leaves segments null, so every number then counts as
		// allowed.
		return (segments != null && segments.containsNumber(str));
	}

	public final void loadFromXml(ConfigNode node)
	{
		if (node.hasChild("segment"))
		{
			// Each load that finds segments replaces the earlier list instead of adding to it.
			segments = new SubscriberSegments();
			segments.loadRanges(node);

			if (DebugFlags.isEnabled(1157143629257506816L))
			{
				SimpleLog.newBuffer("ProhibitMap", "loadProhibitMap").text(
					"segments was loaded !").log();
			}

		}

	}

}
