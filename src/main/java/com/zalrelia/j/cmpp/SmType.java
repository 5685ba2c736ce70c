/*
 * Maps a byte type code to a label: 0, 1 and 2 get names, and every other value, negatives
 * included since byte is signed, gives "reserved".
 */
package com.zalrelia.j.cmpp;

public final class SmType
{

	////////////////////////////////////////////////////////////////////////////
	//	Methods
	////////////////////////////////////////////////////////////////////////////

	public static String describe( byte n )
	{
		switch( n )
		{
			case 0: return "normal";
			case 1: return "receipt";
			case 2: return "bill";
			default: return "reserved";
		}
	}

	////////////////////////////////////////////////////////////////////////////

}
