package com.zalrelia.wpp.envelope;

/**
 * WPP xml command names, with methods to check which is which
 */

public final class CommandNames {

	 //*******************************************************************************

	 /**
	  * Constructor
	  */
	 public CommandNames() {
	 	// do nothing
	 }

	 /**
	  * static for quick check
	  * @param aCommandName
	  * @return
	  */
	 public static boolean isWppPs(String aCommandName) {
	 	// aCommandName must not be null, because equals is called on it. Matching is exact and
	 	// case-sensitive. These names must match those used in MiscEnvelope.fromBytes and the
	 	// command constructors.
	 	if (aCommandName.equals("WPP_PS")) {
	 		return true;
	 	} // if
	 	else {
	 		return false;
	 	} // else
	 } // isWppPs
	 
	 /**
	  * static for quick check
	  * @param aCommandName
	  * @return
	  */
	 public static boolean isWppPsResponse(String aCommandName) {
	 	if (aCommandName.equals("WPP_PS_RESPONSE")) {
	 		return true;
	 	} // if
	 	else {
	 		return false;
	 	} // else
	 } // isWppPsResponse
	 
	 /**
	  * static for quick check
	  * @param aCommandName
	  * @return
	  */
	 public static boolean isResultNotificationResponse(String aCommandName) {
	 	if (aCommandName.equals("Result_Notification_Response")) {
	 		return true;
	 	} // if
	 	else {
	 		return false;
	 	} // else
	 } // isResultNotificationResponse
	 
	 /**
	  * static for quick check
	  * @param aCommandName
	  * @return
	  */
	 public static boolean isResultNotification(String aCommandName) {
	 	if (aCommandName.equals("Result_Notification")) {
	 		return true;
	 	} // if
	 	else {
	 		return false;
	 	}
	 } // isResultNotification
	 
	 /**
	  * quick check whether the command is a WPP PS response or a result notification
	  * @param aCommandName
	  * @return
	  */
 	public static boolean isWppResponseOrNotification(String aCommandName) {
 		// True only for WPP_PS_RESPONSE or Result_Notification. A null name throws, as in the
 		// single checks.
 		if (isWppPsResponse(aCommandName) || isResultNotification(aCommandName)) {
 			return true;
 		}
 		return false;
 	} // isWppResponseOrNotification
 	
	 /**
	  * quick check whether the command is a WPP PS or a result notification response
	  * @param aCommandName
	  * @return
	  */
 	public static boolean isWppPsOrResultResponse(String aCommandName) {
 		// True only for WPP_PS or Result_Notification_Response. A null name throws, as in the
 		// single checks.
 		if (isWppPs(aCommandName) || isResultNotificationResponse(aCommandName)) {
 			return true;
 		}
 		
 		return false;
 	} // isWppPsOrResultResponse
} // class
