package com.zalrelia.m.g.subscription;

/**
 * Message operation field values.
 *
 */
public final class SubscriptionOperation {
	///////////////////////////////////////////////////////////////////////////
	// Constants.
	//
	/** Subscribe operation. */
	public static final int Subscribe = 0;

	/** Pause operation. */
	public static final int Pause = 1;

	/** Resume operation. */
	public static final int Resume = 2;

	/** Unsubscribe operation. */
	public static final int Unsubscribe = 3;

	/** Unsubscribe all operation. */
	public static final int UnsubscribeAll = 4;

	/** Pause all operation. */
	public static final int PauseAll = 5;

	/** Replace operation. */
	public static final int Replace = 6;

	///////////////////////////////////////////////////////////////////////////
	// Methods
	//
	/**
	 * Return operation type as text.
	 *
	 * @param type Operation type to return text representation of.
	 * @return Text representation of operation type or <code>unknown</code>
	 */
	public static String operationName(int type) {
		// Values 0 to 6 map to lower-case names, and multi-word names use a space, e.g.
		// UnsubscribeAll (4) gives "unsubscribe all". Any other int, including a negative one,
		// gives "unknown".
		String ret;
		if (type == Subscribe) {
			ret = "subscribe";
		} else if (type == Pause) {
			ret = "pause";
		} else if (type == Resume) {
			ret = "resume";
		} else if (type == Unsubscribe) {
			ret = "unsubscribe";
		} else if (type == UnsubscribeAll) {
			ret = "unsubscribe all";
		} else if (type == PauseAll) {
			ret = "pause all";
		} else if (type == Replace) {
			ret = "replace";
		} else {
			ret = "unknown";
		}

		return ret;
	}
}
