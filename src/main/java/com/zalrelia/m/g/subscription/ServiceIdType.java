package com.zalrelia.m.g.subscription;

/**
 * Service identifier type field values.
 *
 */
public final class ServiceIdType {
	///////////////////////////////////////////////////////////////////////////
	// Constants.
	//
	/** The type is ProductId. */
	public static final int ProductId = 0;


	/** The type is PackageId. */
	public static final int PackageId = 1;


	/** the type is ServiceId. */
	public static final int ServiceId = 2;


	/** The type is ServiceCapabilityId. */
	public static final int ServiceCapabilityId = 3;

	///////////////////////////////////////////////////////////////////////////
	// Methods
	//
	/**
	 * Return service identifier type as text.
	 *
	 * @param type Service identifier type to return text representation of.
	 * @return Text representation of service identifier type or
	 *			<code>unknown</code>
	 */
	public static String typeName(int type) {
		// Values 0 to 3 map to lower-case names with spaces, e.g. ServiceCapabilityId (3) gives
		// "service capability id". Any other int gives "unknown".
		String ret;
		if (type == ProductId) {
			ret = "product id";
		} else if (type == PackageId) {
			ret = "package id";
		} else if (type == ServiceId) {
			ret = "service id";
		} else if (type == ServiceCapabilityId) {
			ret = "service capability id";
		} else {
			ret = "unknown";
		}

		return ret;
	}
}
