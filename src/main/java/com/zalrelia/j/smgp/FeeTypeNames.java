/*
 * Maps a two-character fee type code, "00" to "04", to a readable name; any other code gives
 * "reserved", and a null code throws NullPointerException from equals.
 */
package com.zalrelia.j.smgp;

/**
 * name of fee_type in SMGP
 *
 */
public final class FeeTypeNames
{
	public static String feeTypeName(String type)
	{
		if( type.equals("00") ) return "free";
		if( type.equals("01") ) return "every piece";
		if( type.equals("02") ) return "monthly payment";
		if( type.equals("03") ) return "upper limited";
		if( type.equals("04") ) return "monthly bill";
		
		return "reserved";
	}
}
