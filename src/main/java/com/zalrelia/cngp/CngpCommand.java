/*
 * Classifies integer command codes with static lookups: whether a code is a request (1 to 6) or a
 * response (the seven values from -2147483648 up to -2147483642), which of four direction tables
 * lists it, and its readable name. Each response code is its request code with the top bit set,
 * e.g. 3 and -2147483645 are "deliver" and "deliver_response"; -2147483648 pairs with no request.
 */
package com.zalrelia.cngp;

public final class CngpCommand
{

	////////////////////////////////////////////////////////////////////////////
	//	Methods
	////////////////////////////////////////////////////////////////////////////

	public static boolean isResponseCode( int n )
	{
		switch( n )
		{
			case -2147483648:
			case -2147483647:
			case -2147483646:
			case -2147483645:
			case -2147483644:
			case -2147483643:
			case -2147483642:
				return true;
			default:
				return false;
		}
	}

	public static boolean isRequestCode( int n )
	{
		switch( n )
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				return true;
			default:
				return false;
		}
	}

	/**
	 * The direction tables overlap: activetest (4), exit (6) and both their responses appear in
	 * all four tables.
	 */
	public static boolean isAcceptedFromSmg( int n )
	{
		switch( n )
		{
			case -2147483644:
			case -2147483642:
			case 2:
			case 4:
			case 5:
			case 6:
				return true;
			default:
				return false;
		}
	}

	public static boolean isAcceptedFromSp( int n )
	{
		switch( n )
		{
			case -2147483646:
			case -2147483644:
			case -2147483643:
			case -2147483642:
			case 4:
			case 6:
				return true;
			default:
				return false;
		}
	}

	public static boolean isSendableToSmg( int n )
	{
		switch( n )
		{
			case -2147483645:
			case -2147483644:
			case -2147483643:
			case -2147483642:
			case 4:
			case 6:
				return true;
			default:
				return false;
		}
	}

	public static boolean isSendableToSp( int n )
	{
		switch( n )
		{
			case -2147483644:
			case -2147483642:
			case 3:
			case 4:
			case 5:
			case 6:
				return true;
			default:
				return false;
		}
	}

	public static boolean isSpDirected( int n )
	{
		// Union of the two Sp tables; login (1), login_response and nack_response appear in none
		// of the four tables, so this and isSmgDirected return false for them.
		return ( isAcceptedFromSp( n ) || isSendableToSp( n ) );
	}

	public static boolean isSmgDirected( int n )
	{
		return ( isAcceptedFromSmg( n ) || isSendableToSmg( n ) );
	}

	public static String commandName( int n )
	{
		switch( n )
		{
			case -2147483648: return "nack_response";
			case -2147483647: return "login_response";
			case -2147483646: return "submit_response";
			case -2147483645: return "deliver_response";
			case -2147483644: return "activetest_response";
			case -2147483643: return "forward_response";
			case -2147483642: return "exit_response";

			case 1: return "login";
			case 2: return "submit";
			case 3: return "deliver";
			case 4: return "activetest";
			case 5: return "forward";
			case 6: return "exit";

			// Any unlisted code, such as 0 or 7, yields "reserved".
			default: return "reserved";
		}
	}

	////////////////////////////////////////////////////////////////////////////

}
