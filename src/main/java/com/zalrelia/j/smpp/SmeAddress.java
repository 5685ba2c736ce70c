package com.zalrelia.j.smpp;

import com.zalrelia.log.DebugFlags;
import com.zalrelia.log.SimpleLog;

/**
 * Address whose only extra rule is a length cap on the address string.
 */
public class SmeAddress
	extends Address
{
	/*===== CONSTRUCTOR's SECTION ======*/
	/*===================================*/

	/*===== PUBLIC FUNCTIONS SECTION ======*/
	/*======================================*/

	/**
	 * check valid object data
	 *
	 * @return true, if valid
	 */
	public final boolean isValid()
	{
		// A null address passes; only a string longer than 20 characters fails.
		if (address != null) {
			if (address.length() > 20) {
				// Logs only when this debug flag is on; the result is the same either way.
				if (DebugFlags.isEnabled(10414574138294272L)) {
					SimpleLog
						.newBuffer("SMPPSMEAddress", "isValid")
						.appendMessage("invalid address !")
						.send()
					;
				}

				return (false);
			}
		}

		return (true);
	}

	/*===== PUBLIC STATIC FUNCTIONS SECTION ======*/
	/*============================================*/

	/*===== PRIVATE FUNCTIONS SECTION ======*/
	/*======================================*/

	/*===== PROTECTED FUNCTIONS SECTION ======*/
	/*========================================*/

	/*===== OVERRIDE FUNCTIONS ======*/
	/*===============================*/
}
