package com.zalrelia.address;

import com.zalrelia.IntParser;

/**
 * SubscriberSegment is a range of subscriber numbers.
 */
public final class SubscriberSegment
{
	// Private field(s)
	private long begin, end;

	/**
	 * Queries the begin number.
	 * @return begin
	 */
	public final long getBegin()
	{
		return begin;
	}

	/**
	 * Queries the end number.
	 * @return end
	 */
	public final long getEnd()
	{
		return end;
	}

	/**
	 * Sets the begin number.
	 * @param begin
	 */
	public final void setBegin(String begin)
	{
		// Right-pads to 11 digits, so "138" becomes 13800000000. A null or empty value leaves the
		// old bound.
		if (begin != null && begin.length() > 0)
		{
			// Normalize the number by filling with '0'
			for (; begin.length() < 11; begin += "0")
			{
			}

			this.begin = IntParser.parseLong(begin);
		}

	}

	/**
	 * Sets the end number.
	 * @param end
	 */
	public final void setEnd(String end)
	{
		// The end is padded the same way, so an end of "139" covers only 13900000000, not the
		// whole 139 block.
		if (end != null && end.length() > 0)
		{
			// Normalize the number by filling with '0'
			for (; end.length() < 11; end += "0")
			{
			}

			this.end = IntParser.parseLong(end);
		}

	}

	/**
	 * Call after both bounds are set. Afterwards getBegin() is never greater than getEnd().
	 */
	public final void normalizeOrder()
	{
		if (end < begin)
		{
			long tmp = end;
			end = begin;
			begin = tmp;
		}

	}

}
