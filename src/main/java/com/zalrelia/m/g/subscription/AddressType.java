package com.zalrelia.m.g.subscription;

/**
 * Message address type field values.
 *
 */
public final class AddressType {
	///////////////////////////////////////////////////////////////////////////
	// Constants.
	//
	/** The type is MSISDN. */
	public static final int Msisdn = 0;

	/** The type is PHS. */
	public static final int Phs = 1;

	/** the type is PSTN. */
	public static final int Pstn = 2;

	/** The type is PseudoCode. */
	public static final int PseudoCode = 3;

	///////////////////////////////////////////////////////////////////////////
	// Methods
	//
	/**
	 * Return address type as text.
	 *
	 * @param type Address type to return text representation of.
	 * @return Text representation of address type or <code>unknown</code>
	 */
	public static String typeName(int type) {
		// Values 0 to 3 map to lower-case names, e.g. PseudoCode (3) gives "pseudo code". Any
		// other int, including a negative one, gives "unknown".
		String ret;
		if (type == Msisdn) {
			ret = "msisdn";
		} else if (type == Phs) {
			ret = "phs";
		} else if (type == Pstn) {
			ret = "pstn";
		} else if (type == PseudoCode) {
			ret = "pseudo code";
		} else {
			ret = "unknown";
		}

		return ret;
	}
}
