package com.zalrelia.address;

import com.zalrelia.IntParser;
import com.zalrelia.config.ConfigNode;
import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

import java.util.Vector;

/**
 * SubscriberSegments is a list of subscriber number ranges loaded from the
 * configuration.
 */
public final class SubscriberSegments
{
	// Private field(s)
	private Vector ranges = new Vector();

	/**
	 * Overrides finalize
	 */
	public final void finalize()
	{
		ranges.removeAllElements();
		ranges = null;
	}

	/**
	 * Queries if a given phone number is contained in the ranges.
	 * @param str
	 * @return contained
	 */
	public final boolean containsNumber(String str)
	{
		if (str != null && str.length() > 0)
		{
			// "86" is checked before "+86". "8686..." loses only the first "86". Numbers longer
			// than 11 digits after stripping are never contained.
			if ( (str = ChinaCountryCode.stripCountryCode(str)) != null &&
				(str = ChinaCountryCode.stripPlusCountryCode(str)) != null &&
				str.length() <= 11)
			{
				// Normalize the number by filling with '0'
				for (; str.length() < 11; str += "0")
				{
				}

				// Padding matches SubscriberSegment, so "138" is tested as 13800000000.
				long l = IntParser.parseLong(str);
				SubscriberSegment range;

				// Linear scan. Overlapping ranges are allowed, and the first match wins.
				for (int i = 0; i < ranges.size(); i++)
				{
					range = (SubscriberSegment)ranges.elementAt(i);

					if (l >= range.getBegin() && l <= range.getEnd())
					{
						// Found the number in the range !
						return true;
					}

				}

			}

		}

		return false;
	}

	/**
	 * Loads segments from the configuration node.
	 * @param node
	 */
	public final void loadRanges(ConfigNode node)
	{
		Vector children = node.getChildren("segment");
		ConfigNode child;
		String begin, end;
		SubscriberSegment range;

		for (int i = 0; i < children.size(); i++)
		{
			child = (ConfigNode)children.elementAt(i);

			// A child is skipped silently unless both bounds are 1 to 11 digits.
			if ( (begin = child.getValue("\\.begin", null)) != null &&
				 begin.length() > 0 &&
				 begin.length() <= 11 &&
				 IntParser.isDigits(begin) &&
				 (end = child.getValue("\\.end", null)) != null &&
				 end.length() > 0 &&
				 end.length() <= 11 &&
				 IntParser.isDigits(end))
			{
				// The child node format is valid !

				// Create the range object !
				(range = new SubscriberSegment()).setBegin(begin);
				range.setEnd(end);
				// Reversed bounds in the configuration are accepted and swapped.
				range.normalizeOrder();

				if (DebugFlags.isEnabled(3940649673949184L))
				{
					SimpleLog.newBuffer("SubscriberSegments", "loadSegments").
						   begin().
						   append("segment(").append(range.getBegin()).append(",").append(range.
						getEnd()).append(") was accepted !").log();
				}

				// Add to the list !
				ranges.addElement(range);

			}

		}

	}

}
