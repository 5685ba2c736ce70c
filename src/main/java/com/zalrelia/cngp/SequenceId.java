/*
 * Builds 10-byte message ids from a gateway number, the clock and the base counter, in the layout
 * that CNGPSubmitResponse.dump splits apart.
 */
package com.zalrelia.cngp;

import com.zalrelia.SequenceCounter;
import com.zalrelia.codec.Base36;

public final class SequenceId extends SequenceCounter
{
	private int	value;
	public SequenceId( String gatewayId )
	{
		try
		{
			// Tried as decimal first; any exception falls back to base 36, and only the low 24
			// bits of the result reach toBytes.
			value = Integer.parseInt( gatewayId );
		}
		catch ( Exception e )
		{
			value = (int) Base36.parseBase36( gatewayId );
		}
	}

	// 3 bytes gateway id, 4 bytes time, 3 bytes sequence number
	public final byte[] toBytes()
	{
		byte[] rc = new byte[10];
		rc[0] = (byte) ( value >> 16 );
		rc[1] = (byte) ( value >> 8 );
		rc[2] = (byte) ( value );

		setNow();
		int dt = (int) getTimeMillis();

		rc[3] = (byte) ( dt >> 24 );
		rc[4] = (byte) ( dt >> 16 );
		rc[5] = (byte) ( dt >> 8 );
		rc[6] = (byte) ( dt );

		dt = super.nextInt();

		rc[7] = (byte) ( dt >> 16 );
		rc[8] = (byte) ( dt >> 8 );
		rc[9] = (byte) ( dt );

		return rc;
	}
}
